/*
 * Handles on-screen keypad clicks by the integer tag on each view. Digit and delete keys feed
 * InputLayout.handleKey, and tag 2 closes the keypad.
 */
package mm.purchasesdk.ui;

import android.view.View;
import android.widget.Button;

/**
 * 按钮的OnCLickListener响应
 */
final class TagClickListener implements View.OnClickListener
{
    /** 要响应OnCLickListener事件 */
    final InputLayout dialog;

    /**
     * 构造
     * 
     * @param dialog
     *            要响应OnCLickListener事件的布局对象
     */
    TagClickListener(InputLayout dialog)
    {
        this.dialog = dialog;
    }

    /**
     * OnCLickListener事件响应
     * 
     * @param view
     *            要响应OnCLickListener事件的view
     */
    @Override
    public final void onClick(View view)
    {
    	// 获取点击对象的标签
        Integer tag = (Integer) view.getTag();
        // 如果点击为标签为0,1的点击对象
		if (tag.intValue() == 0 || tag.intValue() == 1)
		{
			String number = null;
			// 如果标签为0
			if (tag.intValue() == 0)
			{
				number = String.valueOf(((Button) view).getText());
			}
			else
			{
				number = "delete";
			}

			int result = dialog.handleKey(number);
			// The key's result is passed to a KeyInputTask run on a new thread, so the click
			// handler returns without waiting for it.
			new Thread(new KeyInputTask(this, result)).start();
		}
		// 如果标签为2
        else if (tag.intValue() == 2)
        {
            dialog.keypadPopup.dismiss();
            if (dialog.restoreView != null)
            {
                // setVisibility(0) is View.VISIBLE, so the hidden view is shown again before the
                // form scrolls back to its top.
                dialog.restoreView.setVisibility(0);
            }
            dialog.scrollView.scrollTo(0, 0);
        }
    }

}
