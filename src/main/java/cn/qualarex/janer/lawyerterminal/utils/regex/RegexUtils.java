/*
 * Whole-string format checks for phone numbers and passwords; null always fails.
 */
package cn.qualarex.janer.lawyerterminal.utils.regex;

/**
 * 正则校验
 */
public class RegexUtils {

    /**
     * 大陆手机号：1开头的11位数字
     */
    public static boolean isMobileNumber(String text) {
        // "13812345678" passes; a number that starts with another digit or has another length
        // fails.
        return text != null && text.matches("1\\d{10}");
    }

    /**
     * 密码：字母与数字组合
     */
    public static boolean isNumberAndAlpha(String text) {
        // Lookaheads demand at least one digit and one ASCII letter, and nothing else may appear:
        // "abc123" passes, "abcdef" and "abc_123" fail; length has no limit.
        return text != null && text.matches("(?=.*\\d)(?=.*[A-Za-z])[A-Za-z\\d]+");
    }
}
