/*
 * Builds one SELECT statement as a string from chained calls: each addWhere method appends one
 * condition to a list, order adds sort clauses, and select, the aggregate methods and limit set
 * state that build reads at the end. Column and table names are wrapped in backticks by escapeKey.
 * String values have single quotes doubled and numbers are inserted as written. Conditions are
 * joined with AND in the order they were added. An aggregate set by avg, count, max, min or sum
 * takes precedence over select, and the last aggregate call wins.
 */
package com.lorlator.chengyusuji.util;

import java.util.ArrayList;
import java.util.List;

// SQL 查询构建器
public class SqlQueryBuilder {
    private String tableName;
    private List<String> selectFields = new ArrayList<>();
    private List<String> conditions = new ArrayList<>();
    private List<String> orders = new ArrayList<>();
    /**
     * Both stay null until a limit method sets them; offset is only written out when limit is also
     * set.
     */
    private Integer limit = null;
    private Integer offset = null;
    /**
     * build uses the aggregate only when both the function and the field are non-null.
     */
    private String aggregateFunc = null;
    private String aggregateField = null;

    public SqlQueryBuilder(String tableName) {
        this.tableName = tableName;
    }

    // 辅助方法：构建条件
    private String buildCondition(String key, String op, Object value) {
        // Only String and Number values are accepted. For example ("name", "=", "O'K") gives
        // `name` = 'O''K', while a Number is appended verbatim. A null or any other type throws
        // IllegalArgumentException.
        String escapedKey = escapeKey(key);
        if (value instanceof String) {
            return escapedKey + " " + op + " '" + escape((String) value) + "'";
        } else if (value instanceof Number) {
            return escapedKey + " " + op + " " + value;
        } else {
            throw new IllegalArgumentException("Unsupported value type: " + value);
        }
    }

    // 转义
    private String escape(String str) {
        return str.replace("'", "''");
    }

    // key转义
    private String escapeKey(String key) {
        // Null or empty keys are returned unchanged. A trimmed key that already starts and ends
        // with a backtick is not wrapped again, so applying escapeKey twice yields the same text.
        if (key == null || key.isEmpty()) return key;
        key = key.trim();
        if (key.startsWith("`") && key.endsWith("`")) return key;
        return "`" + key + "`";
    }

    public SqlQueryBuilder addWhereContains(String key, String value){
        key = escapeKey(key);
        // Matches the value anywhere in the column, e.g. "ab" gives `key` LIKE '%ab%'.
        conditions.add(key + " LIKE '%" + escape(value) + "%'");
        return this;
    }

    public SqlQueryBuilder addWhereEqualTo(String key, Object value) {
        conditions.add(buildCondition(key, "=", value));
        return this;
    }

    public SqlQueryBuilder addWhereExists(String key){
        key = escapeKey(key);
        // Excludes both NULL and empty strings. The parentheses keep the pair grouped once it is
        // joined to other conditions with AND.
        conditions.add("(" + key + " IS NOT NULL AND " + key + " <> '')");
        return this;
    }

    public SqlQueryBuilder addWhereGreaterThan(String key, Object value) {
        conditions.add(buildCondition(key, ">", value));
        return this;
    }

    public SqlQueryBuilder addWhereGreaterThanOrEqualTo(String key, Object value) {
        conditions.add(buildCondition(key, ">=", value));
        return this;
    }

    public SqlQueryBuilder addWhereLessThan(String key, Object value) {
        conditions.add(buildCondition(key, "<", value));
        return this;
    }

    public SqlQueryBuilder addWhereLessThanOrEqualTo(String key, Object value) {
        conditions.add(buildCondition(key, "<=", value));
        return this;
    }

    public SqlQueryBuilder addWhereLike(String key, String value) {
        key = escapeKey(key);
        // Unlike addWhereContains, no wildcards are added, so the caller supplies any % or _ in
        // value.
        conditions.add(key + " LIKE '" + escape(value) + "'");
        return this;
    }

    public SqlQueryBuilder addWhereNotEqualTo(String key, Object value) {
        conditions.add(buildCondition(key, "<>", value));
        return this;
    }

    public SqlQueryBuilder avg(String field) {
        aggregateFunc = "AVG"; aggregateField = field; return this;
    }

    public String build() {
        StringBuilder sb = new StringBuilder();
        if (aggregateFunc != null && aggregateField != null) {
            // The alias is _sumChangePoint whichever function is set. COALESCE turns a NULL
            // aggregate into 0, e.g. when no rows match.
            sb.append("SELECT COALESCE(").append(aggregateFunc).append("(").append(escapeKey(aggregateField)).append("), 0) AS _sumChangePoint");
        } else if (!selectFields.isEmpty()) {
            sb.append("SELECT ").append(String.join(", ", selectFields));
        } else {
            sb.append("SELECT *");
        }
        sb.append(" FROM ").append(escapeKey(tableName));
        if (!conditions.isEmpty()) sb.append(" WHERE ").append(String.join(" AND ", conditions));
        if (!orders.isEmpty()) sb.append(" ORDER BY ").append(String.join(", ", orders));
        if (limit != null) {
            // Uses the "LIMIT offset, count" form; offset(20) with limit(10) gives LIMIT 20, 10.
            if (offset != null) sb.append(" LIMIT ").append(offset).append(", ").append(limit);
            else sb.append(" LIMIT ").append(limit);
        }
        return sb.toString();
    }

    public SqlQueryBuilder count(String field) { aggregateFunc = "COUNT"; aggregateField = field; return this; }

    public SqlQueryBuilder limit(int count) { this.limit = count; return this; }

    public SqlQueryBuilder max(String field) { aggregateFunc = "MAX"; aggregateField = field; return this; }

    public SqlQueryBuilder min(String field) { aggregateFunc = "MIN"; aggregateField = field; return this; }

    public SqlQueryBuilder order(String field) {
        // A leading '-' selects descending order: "-time" gives `time` DESC, while "time" gives
        // `time` ASC.
        boolean desc = field.startsWith("-");
        if (desc) field = field.substring(1);
        field = escapeKey(field);
        orders.add(field + (desc ? " DESC" : " ASC"));
        return this;
    }

    public SqlQueryBuilder select(String... fields) {
        // Replaces any earlier selection; null or blank names are skipped, and if none remain the
        // query falls back to SELECT *.
        selectFields.clear();
        for (String f : fields) {
            if (f != null && !f.trim().isEmpty()) selectFields.add(escapeKey(f));
        }
        return this;
    }

    public SqlQueryBuilder sum(String field) { aggregateFunc = "SUM"; aggregateField = field; return this; }


    public SqlQueryBuilder limit(int offset, int limit){
        this.offset = offset;
        this.limit = limit;
        return this;
    }



}
