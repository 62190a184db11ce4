/*
 * Part of the media-store stand-in (StubMediaStore): evaluates the WHERE clauses the album library
 * passes over the stand-in's in-memory rows. Supported: terms "column>N", "column!=X" and
 * "column=X" (X a number or a ? argument) joined by AND, compared as numbers (integer columns).
 */
package stubs.mediastore;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Where {

    private static final Pattern TERM = Pattern.compile("\\s*(\\w+)\\s*(>|!=|=)\\s*(\\?|-?\\d+)\\s*");

    private Where() {
    }

    /** The rows the clause keeps, its ? bound to args in order; a NULL value matches no term. */
    static Predicate<Map<String, Object>> parse(String clause, String[] args, List<String> columns) {
        Predicate<Map<String, Object>> all = row -> true;
        int nextArg = 0;
        for (String term : clause.split("(?i)\\s+AND\\s+")) {
            Matcher m = TERM.matcher(term);
            if (!m.matches()) {
                throw new IllegalArgumentException("unsupported selection: " + clause);
            }
            String column = m.group(1);
            if (!columns.contains(column)) {
                throw new IllegalArgumentException("no such column: " + column);
            }
            String operand = m.group(3);
            if (operand.equals("?")) {
                if (args == null || nextArg >= args.length) {
                    throw new IllegalArgumentException("Cannot bind argument at index " + (nextArg + 1));
                }
                operand = args[nextArg++];
            }
            // A non-numeric operand, such as a MIME type that SQLite would compare as text, throws
            // NumberFormatException here instead of matching.
            long value = Long.parseLong(operand.trim());
            String op = m.group(2);
            all = all.and(row -> {
                Object cell = row.get(column);
                if (cell == null) {
                    return false;
                }
                int c = Long.compare(((Number) cell).longValue(), value);
                return op.equals(">") ? c > 0 : op.equals("!=") ? c != 0 : c == 0;
            });
        }
        return all;
    }
}
