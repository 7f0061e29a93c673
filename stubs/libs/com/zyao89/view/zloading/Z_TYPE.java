// Stand-in for com.zyao89.view.zloading.Z_TYPE (not served by any registry reached here): the
// loading animation kinds the app names.
package com.zyao89.view.zloading;

public enum Z_TYPE {
    CIRCLE
}
