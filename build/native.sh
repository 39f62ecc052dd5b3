#!/usr/bin/env bash
# Builds the stand-in native library of stubs/native with the machine's gcc into target/native
# (the tests' java.library.path). Usage: native.sh <java.home>
set -euo pipefail
JH="$1"
[ -d "$JH/include" ] || JH="$(dirname "$JH")"
mkdir -p target/native
gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" \
  stubs/native/sharedbufferclientjni.c -o target/native/libsharedbufferclientjni.so
