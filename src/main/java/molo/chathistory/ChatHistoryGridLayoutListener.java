/*
 * Sizes the chat-type grid so all its rows fit once layout has run: it takes the tallest child
 * cell height, multiplies it by the row count, then unregisters itself so the resize happens once.
 */
package molo.chathistory;

final class ChatHistoryGridLayoutListener implements android.view.ViewTreeObserver.OnGlobalLayoutListener
{
    final ChatTypeChooser panel;

    ChatHistoryGridLayoutListener(ChatTypeChooser chattypechooser)
    {
        panel = chattypechooser;
    }

    public final void onGlobalLayout()
    {
        // Nothing is done until a first child exists; the listener stays registered and tries
        // again on the next layout pass.
        if(panel.gridView.getChildAt(0) != null)
        {
            int i = 0;
            int j = 0;
            do
            {
                // Finds the tallest cell among the cells currently laid out as grid children.
                if(j >= panel.gridView.getChildCount())
                {
                    break;
                }
                if(panel.gridView.getChildAt(j).getHeight() > i)
                {
                    i = panel.gridView.getChildAt(j).getHeight();
                }
                j++;
            } while(true);
            // Row count is item count divided by columns, rounded up; e.g. 7 items in 4 columns
            // gives 7/4 = 1, plus 1 for the remainder of 3, so 2 rows.
            j = panel.adapter.getCount() / panel.gridView.getNumColumns();
            if(panel.adapter.getCount() % panel.gridView.getNumColumns() != 0)
            {
                j++;
            }
            panel.gridView.getLayoutParams().height = i * j;
            panel.gridView.invalidate();
            panel.gridView.requestLayout();
            int k = android.os.Build.VERSION.SDK_INT;
            // API 16 introduced removeOnGlobalLayoutListener; below that level the older
            // removeGlobalOnLayoutListener name is used.
            if(k >= 16)
            {
                panel.gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            else
            {
                panel.gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        }
    }
}
