package com.velrerio.log;

/**
 * The app's logger: the library's DLog (d, e, i over android.util.Log; a null message is logged
 * as "null" instead of throwing).
 */
public class DLog extends com.dalsara.dalsara_lib.log.DLog {
}
