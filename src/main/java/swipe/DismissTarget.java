/*
 * It declares a single abstract method, so a lambda can implement it.
 */
package swipe;

import android.view.View;

/**
 * The owner of a dismissable view: its dismiss listener gets the view once it has slid off.
 */
public interface DismissTarget {
    View.OnClickListener getOnDismissListener();
}
