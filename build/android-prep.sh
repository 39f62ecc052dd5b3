#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# copied every AAR dependency (direct and transitive) into target/aar/{main,test}/*.aar.
#  1. puts each AAR's classes.jar (and libs/*.jar) into target/classes or target/test-classes
#  2. runs Debian's aapt over src/main/res + the AARs' res/ -> target/android/resources.ap_ and
#     target/generated-sources/r/**/R.java (app package, extra packages, every AAR package with resources)
#  3. writes com/android/tools/test_config.properties for Robolectric (binary resources)
#  4. copies src/main/java to target/src-main, leaving out the pom's exclusion list (the compiled sources)
# Usage: android-prep.sh <app-package> <extra-packages colon-separated> [excluded patterns]
set -euo pipefail
APP_PKG="$1"; EXTRA_PKGS="${2:-}"; EXCLUDED="${3:-}"
T=target
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null && command -v unzip >/dev/null && [ -f "$FRAMEWORK" ] || {
  echo "android-prep: needs Debian's packages: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }

unpack_classes() { # $1 = dir of *.aar files, $2 = class output dir
  mkdir -p "$2"
  for f in "$1"/*.aar; do
    [ -f "$f" ] || continue
    aar="${f%.aar}/"; rm -rf "$aar"; mkdir -p "$aar"
    unzip -qo "$f" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 'R.txt' -d "$aar" 2>/dev/null || true
    # aapt (v1) rejects two things that aapt2-era AARs ship; rewrite them in the unpacked copy:
    #  <id name="x"/>  ->  <item type="id" name="x"/>
    #  <attr format="dimension" name="android:x"/> (a format on a framework attr) -> <attr name="android:x"/>
    [ -d "${aar}res/values" ] && sed -i \
      -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' \
      -e 's/<attr format="[^"]*" name="\(android:[^"]*\)"/<attr name="\1"/g' \
      "${aar}"res/values/*.xml
    for j in "$aar"classes.jar "$aar"libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$2"
    done
  done
  return 0
}
unpack_classes $T/aar/main $T/classes
unpack_classes $T/aar/test $T/test-classes

# Resource dirs and R packages of the AARs (order: app first, libraries after).
RES_ARGS=(-S src/main/res)
PKGS="$EXTRA_PKGS"
for aar in $T/aar/main/*/; do
  has_res=; [ -d "${aar}res" ] && [ -n "$(ls -A "${aar}res")" ] && has_res=1
  [ -n "$has_res" ] && RES_ARGS+=(-S "${aar}res")
  # an R class for every library that has resources or an R.txt naming some
  if [ -n "$has_res" ] || [ -s "${aar}R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${aar}AndroidManifest.xml" | head -1)
    [ -n "$p" ] && PKGS="${PKGS:+$PKGS:}$p"
  fi
done

GEN=$T/generated-sources/r
rm -rf "$GEN"; mkdir -p "$GEN" $T/android
"$AAPT" package -f -m --auto-add-overlay --no-crunch \
  -M src/main/AndroidManifest.xml "${RES_ARGS[@]}" -I "$FRAMEWORK" \
  -J "$GEN" ${PKGS:+--extra-packages "$PKGS"} -F $T/android/resources.ap_

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/android/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "android-prep: $(ls $T/aar/main/*.aar 2>/dev/null | wc -l) main AARs, R for $APP_PKG${PKGS:+:$PKGS}"

SRC=$T/src-main
rm -rf "$SRC"; mkdir -p "$SRC"
left_out=0
set -f; PATS=($EXCLUDED); set +f
while IFS= read -r f; do
  skip=
  for pat in "${PATS[@]}"; do
    # shellcheck disable=SC2053
    [[ "$f" == $pat ]] && { skip=1; break; }
  done
  if [ -n "$skip" ]; then left_out=$((left_out + 1)); continue; fi
  mkdir -p "$SRC/$(dirname "$f")"; cp "src/main/java/$f" "$SRC/$f"
done < <(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort)
echo "android-prep: $left_out source files left out by the exclusion list"
