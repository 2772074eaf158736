/*
 * Wraps a layout whose root is itself a TextView. bind checks for null and casts the root, and
 * both public fields and getRoot refer to that one view.
 */
package ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class SingleTextBinding implements ViewBinding {

    public final TextView textPrimary;

    public final TextView textSecondary;

    public SingleTextBinding(TextView textPrimary, TextView textSecondary) {
        this.textPrimary = textPrimary;
        this.textSecondary = textSecondary;
    }


    public static SingleTextBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // No child lookup takes place; a root that is not a TextView throws a ClassCastException
        // here.
        TextView textView = (TextView) rootView;
        return new SingleTextBinding(textView, textView);
    }

    @Override
    public TextView getRoot() {
        return textPrimary;
    }
}
