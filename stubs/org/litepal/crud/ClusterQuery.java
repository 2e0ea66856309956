/*
 * Replacement for LitePal 1.x's org.litepal.crud.ClusterQuery: a query built by DataSupport.where(...) /
 * order(...), run by find(Class). Only the members the app calls.
 */
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {
    String[] mConditions;
    String mOrderBy;

    public ClusterQuery where(String... conditions) {
        mConditions = conditions;
        return this;
    }

    public ClusterQuery order(String column) {
        mOrderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, mConditions, mOrderBy, null);
    }
}
