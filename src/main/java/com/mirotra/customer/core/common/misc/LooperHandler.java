/*
 * Plain Handler subclass bound to the Looper passed in; it adds no behaviour.
 */
package com.mirotra.customer.core.common.misc;

import android.os.Handler;
import android.os.Looper;

public class LooperHandler extends Handler {

    public LooperHandler(Looper looper) {
        super(looper);
    }
}
