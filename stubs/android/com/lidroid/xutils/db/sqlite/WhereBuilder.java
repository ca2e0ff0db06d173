// Stand-in for xUtils 2's WhereBuilder: a WHERE clause with ? placeholders and its values.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {
    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<Object>();

    private WhereBuilder() {
    }

    /** column op ?，如 b("vhcid", "=", -1)；值为 null 时生成 IS [NOT] NULL。 */
    public static WhereBuilder b(String column, String op, Object value) {
        WhereBuilder w = new WhereBuilder();
        if (!column.matches("[A-Za-z_][A-Za-z0-9_]*")) throw new IllegalArgumentException("bad column: " + column);
        String o = op.trim().toUpperCase();
        if (!o.matches("=|==|!=|<>|<|<=|>|>=|LIKE")) throw new IllegalArgumentException("bad operator: " + op);
        w.sql.append('"').append(column).append('"');
        if (value == null) {
            w.sql.append(o.equals("=") || o.equals("==") ? " IS NULL" : " IS NOT NULL");
        } else {
            w.sql.append(' ').append(o).append(" ?");
            w.args.add(value instanceof Boolean ? (((Boolean) value) ? 1 : 0) : value);
        }
        return w;
    }

    /** ? 占位符的值，按顺序。 */
    public Object[] getBindArgs() {
        return args.toArray();
    }

    /** 子句，含 ? 占位符。 */
    @Override
    public String toString() {
        return sql.toString();
    }
}
