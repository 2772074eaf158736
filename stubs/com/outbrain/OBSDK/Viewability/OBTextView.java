// Stand-in for the Outbrain SDK's text view that measures a widget's viewability (the SDK is not
// served here): a plain TextView.
package com.outbrain.OBSDK.Viewability;

import android.content.Context;
import android.widget.TextView;

public class OBTextView extends TextView {
    public OBTextView(Context context) {
        super(context);
    }
}
