/*
 * Part of the media-store stand-in (StubMediaStore): evaluates the SQL WHERE clauses that media
 * queries pass, as SQLite would, over the stand-in's in-memory rows. Supported: column names,
 * ? arguments, numbers, 'strings', NULL, = == != <> < <= > >=, IS [NOT] NULL, [NOT] LIKE,
 * [NOT] IN (...), AND, OR, NOT and parentheses.
 */
package stubs.mediastore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

final class Where {

    /** A node of the parsed clause; eval gives a value (Long, Double, String), a Boolean or null. */
    interface Expr {
        Object eval(Map<String, Object> row, String[] args);
    }

    private final List<String> tokens = new ArrayList<>();
    private final List<String> columns;
    private int pos;
    private int nextArg;

    Where(String clause, List<String> columns) {
        this.columns = columns;
        int i = 0;
        while (i < clause.length()) {
            char c = clause.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '\'') {
                StringBuilder text = new StringBuilder("'");
                i++;
                while (i < clause.length()) {
                    if (clause.charAt(i) == '\'') {
                        if (i + 1 < clause.length() && clause.charAt(i + 1) == '\'') {
                            text.append('\'');
                            i += 2;
                            continue;
                        }
                        break;
                    }
                    text.append(clause.charAt(i++));
                }
                if (i >= clause.length()) {
                    throw new IllegalArgumentException("unterminated string in " + clause);
                }
                i++;
                tokens.add(text.toString());
            } else if (Character.isLetterOrDigit(c) || c == '_' || c == '.' || c == '"' || c == '`') {
                int start = i;
                while (i < clause.length() && (Character.isLetterOrDigit(clause.charAt(i))
                        || "_.\"`".indexOf(clause.charAt(i)) >= 0)) {
                    i++;
                }
                tokens.add(clause.substring(start, i).replace("\"", "").replace("`", ""));
            } else if (i + 1 < clause.length()
                    && Arrays.asList("<=", ">=", "!=", "<>", "==").contains(clause.substring(i, i + 2))) {
                tokens.add(clause.substring(i, i + 2));
                i += 2;
            } else if ("=<>(),?-".indexOf(c) >= 0) {
                tokens.add(String.valueOf(c));
                i++;
            } else {
                throw new IllegalArgumentException("unrecognized token in " + clause + " at " + i);
            }
        }
    }

    Expr parse() {
        Expr expr = or();
        if (pos != tokens.size()) {
            throw new IllegalArgumentException("near \"" + tokens.get(pos) + "\": syntax error");
        }
        return expr;
    }

    static boolean isTrue(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        if (value instanceof String) {
            Double number = number(value);
            return number != null && number != 0;
        }
        return false;
    }

    /**
     * SQLite order of values: NULL, numbers, text. Text that reads as a number meets a number as
     * that number (the columns have numeric affinity). nullsFirst sorts NULL; otherwise a
     * comparison with NULL gives null.
     */
    static Integer compare(Object a, Object b, boolean nullsFirst) {
        if (a == null || b == null) {
            if (!nullsFirst) {
                return null;
            }
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Boolean) {
            a = (Boolean) a ? 1L : 0L;
        }
        if (b instanceof Boolean) {
            b = (Boolean) b ? 1L : 0L;
        }
        Double na = a instanceof Number ? Double.valueOf(((Number) a).doubleValue()) : null;
        Double nb = b instanceof Number ? Double.valueOf(((Number) b).doubleValue()) : null;
        if (na != null && nb == null) {
            nb = number(b);
        } else if (nb != null && na == null) {
            na = number(a);
        }
        if (na != null && nb != null) {
            if (a instanceof Long && b instanceof Long) {
                return Long.compare((Long) a, (Long) b);
            }
            return Double.compare(na, nb);
        }
        if (na != null) {
            return -1;
        }
        if (nb != null) {
            return 1;
        }
        return a.toString().compareTo(b.toString());
    }

    private static Double number(Object value) {
        try {
            return Double.valueOf(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private boolean accept(String word) {
        if (pos < tokens.size() && tokens.get(pos).equalsIgnoreCase(word)) {
            pos++;
            return true;
        }
        return false;
    }

    private void expect(String word) {
        if (!accept(word)) {
            throw new IllegalArgumentException("expected " + word + " at token " + pos);
        }
    }

    private Expr or() {
        Expr left = and();
        while (accept("OR")) {
            Expr l = left;
            Expr r = and();
            left = (row, args) -> isTrue(l.eval(row, args)) || isTrue(r.eval(row, args));
        }
        return left;
    }

    private Expr and() {
        Expr left = not();
        while (accept("AND")) {
            Expr l = left;
            Expr r = not();
            left = (row, args) -> isTrue(l.eval(row, args)) && isTrue(r.eval(row, args));
        }
        return left;
    }

    private Expr not() {
        if (accept("NOT")) {
            Expr inner = not();
            return (row, args) -> !isTrue(inner.eval(row, args));
        }
        return predicate();
    }

    private Expr predicate() {
        Expr left = operand();
        if (accept("IS")) {
            boolean negate = accept("NOT");
            expect("NULL");
            return (row, args) -> (left.eval(row, args) == null) != negate;
        }
        boolean negate = accept("NOT");
        if (accept("LIKE")) {
            Expr right = operand();
            return (row, args) -> {
                Object value = left.eval(row, args);
                Object pattern = right.eval(row, args);
                if (value == null || pattern == null) {
                    return null;
                }
                return like(value.toString(), pattern.toString()) != negate;
            };
        }
        if (accept("IN")) {
            expect("(");
            List<Expr> list = new ArrayList<>();
            do {
                list.add(operand());
            } while (accept(","));
            expect(")");
            return (row, args) -> {
                Object value = left.eval(row, args);
                for (Expr item : list) {
                    Integer c = compare(value, item.eval(row, args), false);
                    if (c != null && c == 0) {
                        return !negate;
                    }
                }
                return value == null ? null : negate;
            };
        }
        if (negate) {
            throw new IllegalArgumentException("expected LIKE or IN after NOT");
        }
        if (pos < tokens.size()) {
            String op = tokens.get(pos);
            if (op.equals("=") || op.equals("==") || op.equals("!=") || op.equals("<>")
                    || op.equals("<") || op.equals("<=") || op.equals(">") || op.equals(">=")) {
                pos++;
                Expr right = operand();
                return (row, args) -> {
                    Integer c = compare(left.eval(row, args), right.eval(row, args), false);
                    if (c == null) {
                        return null;
                    }
                    switch (op) {
                        case "=":
                        case "==":
                            return c == 0;
                        case "!=":
                        case "<>":
                            return c != 0;
                        case "<":
                            return c < 0;
                        case "<=":
                            return c <= 0;
                        case ">":
                            return c > 0;
                        default:
                            return c >= 0;
                    }
                };
            }
        }
        return left;
    }

    private Expr operand() {
        if (pos >= tokens.size()) {
            throw new IllegalArgumentException("incomplete input");
        }
        String token = tokens.get(pos++);
        if (token.equals("(")) {
            Expr inner = or();
            expect(")");
            return inner;
        }
        if (token.equals("?")) {
            int index = nextArg++;
            return (row, args) -> {
                if (args == null || index >= args.length) {
                    throw new IllegalArgumentException("Cannot bind argument at index " + (index + 1));
                }
                return args[index];
            };
        }
        if (token.startsWith("'")) {
            String text = token.substring(1);
            return (row, args) -> text;
        }
        if (token.equalsIgnoreCase("NULL")) {
            return (row, args) -> null;
        }
        boolean negative = token.equals("-");
        if (negative) {
            token = pos < tokens.size() ? tokens.get(pos++) : "";
        }
        if (!token.isEmpty() && (Character.isDigit(token.charAt(0)) || token.charAt(0) == '.')) {
            Object value = token.contains(".") ? (Object) Double.valueOf(token) : (Object) Long.valueOf(token);
            if (negative) {
                value = value instanceof Long ? (Object) (-(Long) value) : (Object) (-(Double) value);
            }
            Object constant = value;
            return (row, args) -> constant;
        }
        if (negative || !columns.contains(token)) {
            throw new IllegalArgumentException("no such column: " + token);
        }
        String column = token;
        return (row, args) -> row.get(column);
    }

    /** SQLite LIKE: % any run, _ one character, ASCII case ignored. */
    private static boolean like(String value, String pattern) {
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            if (c == '%') {
                regex.append(".*");
            } else if (c == '_') {
                regex.append('.');
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL)
                .matcher(value).matches();
    }
}
