// Stand-in for the AndroidTagView library's TagContainerLayout: shows each tag as a child TextView, one under another.
package co.lujun.androidtagview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TagContainerLayout extends LinearLayout {
    public TagContainerLayout(Context context) {
        this(context, null);
    }

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Tags stack one per line here; the library wraps them into rows.
        setOrientation(VERTICAL);
    }

    public void addTag(String text) {
        TextView tag = new TextView(getContext());
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        tag.setPadding(pad, pad / 2, pad, pad / 2);
        tag.setText(text);
        addView(tag);
    }

    public List<String> getTags() {
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            tags.add(((TextView) getChildAt(i)).getText().toString());
        }
        return tags;
    }
}
