/*
 * Produces random values: byte arrays, strings from a chosen character pool, 15-digit numbers with
 * a Luhn check digit, UUID strings and a user-agent string from a fixed list. Each method that
 * needs randomness builds its own java.util.Random, so calls share no state.
 */
package com.a3733.plugin.cloud.utils;

import java.util.Random;
import java.util.UUID;

public class RandomUtil {

    public enum PoolType {
        U,//大写
        L,//小写
        N,//数字
        UL,//大小
        UN,//大数
        LN,//小数
        ULN;//大小数

        /**
         * Returns a new array on each call, in declaration order.
         */
        public static PoolType[] allValues() {
            return new PoolType[]{U, L, N, UL, UN, LN, ULN};
        }
    }

    /**
     * A negative length throws NegativeArraySizeException, and zero gives an empty array.
     */
    public static byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        new Random().nextBytes(bytes);
        return bytes;
    }

    /*
     * 按 Luhn 算法(又称 Mod-10 算法)生成号码：随机14位数字，末尾追加一位校验位。
     * */
    public static String generateLuhnNumber() {
        Random random = new Random();
        // The leading empty string makes + join strings instead of adding numbers. Each term lies
        // in 1000000..9999999, so the result is always exactly 14 digits with no leading zero.
        String str1 = "" + (random.nextInt(9000000) + 1000000) + (random.nextInt(9000000) + 1000000);
        char[] charArray = str1.toCharArray();
        int sum = 0;
        int sum1 = 0;
        int sum2 = 0;
        for (int i = 0; i < charArray.length; i++) {
            int num = Integer.parseInt(charArray[i] + "");
            // Digits at even indices from the left are added as they are. Digits at odd indices
            // are doubled and their digits summed, e.g. 7 → 14 → 1 + 4 = 5. Once the check digit
            // is appended at index 14, index 13 sits next to it, and that is the digit Luhn
            // doubles.
            if ((i % 2) == 0) {
                sum += num;
            } else {
                sum1 = num * 2;
                sum2 += (sum1 / 10) + (sum1 % 10);
            }
        }
        int total = sum + sum2;
        // The check digit brings the total up to a multiple of 10: a total of 47 gives 3, and a
        // total of 50 gives 0.
        int digit = total % 10;
        if (digit == 0) {
            total = 0;
        } else {
            total = 10 - digit;
        }
        return str1 + total;
    }

    /**
     * The pools hold 26, 26, 10, 52, 36, 36 or 62 characters. A null poolType throws
     * NullPointerException at the switch, and a length of zero or less returns an empty string.
     */
    public static String randomString(PoolType poolType, int length) {

        String pool = "";
        switch (poolType) {
            case U: {
                pool = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
            }
            break;
            case L: {
                pool = "abcdefghijklmnopqrstuvwxyz";
            }
            break;
            case N: {
                pool = "0123456789";
            }
            break;
            case UL: {
                pool = "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "abcdefghijklmnopqrstuvwxyz";
            }
            break;
            case UN: {
                pool = "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "0123456789";
            }
            break;
            case LN: {
                pool = "abcdefghijklmnopqrstuvwxyz" + "0123456789";
            }
            break;
            case ULN: {
                pool = "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "abcdefghijklmnopqrstuvwxyz" + "0123456789";
            }
            break;
            default: {
                return "";
            }
        }

        StringBuilder builder = new StringBuilder();
        int perimeter = pool.length();
        Random random = new Random();
        for (int i = 0; i < length; i++) {
            builder.append(pool.charAt(random.nextInt(perimeter)));
        }
        return builder.toString();
    }

    /**
     * Picks one of the ten entries in USER_AGENTS, each with equal chance.
     */
    public static String randomUserAgent() {
        return USER_AGENTS[new Random().nextInt(USER_AGENTS.length)];
    }

    public static final String[] USER_AGENTS = {
            "Dalvik/2.1.0 (Linux; U; Android 8.1.0; PBAM00 Build/OPM1.171019.026)",
            "Dalvik/2.1.0 (Linux; U; Android 7.1.1; OPPO A83 Build/N6F26Q)",
            "Dalvik/2.1.0 (Linux; U; Android 10; STK-AL00 Build/HUAWEISTK-AL00)",
            "Dalvik/2.1.0 (Linux; U; Android 9; MI 8 Lite MIUI/V10.3.7.0.PDTCNXM)",
            "Dalvik/2.1.0 (Linux; U; Android 6.0.1; G0245D Build/MMB29M)",
            "Dalvik/2.1.0 (Linux; U; Android 11; vivo 1915 Build/RP1A.200720.012)",
            "Dalvik/2.1.0 (Linux; U; Android 9; MI 6X MIUI/V11.0.6.0.PDCCNXM)",
            "Dalvik/2.1.0 (Linux; U; Android 10; JEF-AN00 Build/HUAWEIJEF-AN00)",
            "Dalvik/2.1.0 (Linux; U; Android 10; V2065A Build/QP1A.190711.020)",
            "Mozilla/5.0 (Linux; Android 7.1.1; OPPO A73 Build/N6F26Q; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/62.0.3202.84 Mobile Safari/537.36"
    };

    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }
}
