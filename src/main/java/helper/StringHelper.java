package helper;

public class StringHelper {

    public static String joinObject(String s, StringBuilder sb, Object o) {
        return sb.append(s).append(o).toString();
    }

    public static String joinString(String s, StringBuilder sb, String s2) {
        return sb.append(s).append(s2).toString();
    }
}
