/*
 * Callback through which a chosen Filter is handed back to its caller.
 */
package com.dordavex.app.helper;

import com.dordavex.app.model.Filter;

public interface FilterCallBack {
    void setFilter(Filter filter);
}
