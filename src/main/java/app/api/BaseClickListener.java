/*
 * Adapts View.OnClickListener so subclasses implement onViewClick, which receives every click
 * unchanged.
 */
package app.api;

import android.view.View;

/**
 * Hands each click to onViewClick.
 */
public abstract class BaseClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}
