// Stand-in for the material-dialogs library's MaterialDialog (0.9 Builder API): an AlertDialog with a title, a
// content text, a multi-choice list and positive/negative buttons. The multi-choice callback gets the checked
// items when the positive button is pressed.
package com.afollestad.materialdialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An AlertDialog here; the library's MaterialDialog is a plain Dialog with its own layout.
 */
public class MaterialDialog extends AlertDialog {
    private ListView listView;

    private MaterialDialog(Builder builder) {
        super(builder.context);
        setTitle(builder.title);
        if (builder.content != null) setMessage(builder.content);
        if (builder.items != null) {
            listView = new ListView(builder.context);
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            listView.setAdapter(new ArrayAdapter<>(builder.context,
                    android.R.layout.simple_list_item_multiple_choice, builder.items));
            for (Integer index : builder.selectedIndices) listView.setItemChecked(index, true);
            setView(listView);
        }
        if (builder.positiveText != null) {
            setButton(BUTTON_POSITIVE, builder.positiveText, (dialog, which) -> {
                if (builder.multiChoiceCallback != null) sendMultiChoice(builder);
            });
        }
        if (builder.negativeText != null) {
            setButton(BUTTON_NEGATIVE, builder.negativeText, (DialogInterface.OnClickListener) null);
        }
    }

    public interface ListCallbackMultiChoice {
        boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text);
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    private void sendMultiChoice(Builder builder) {
        List<Integer> which = new ArrayList<>();
        List<CharSequence> text = new ArrayList<>();
        for (int i = 0; i < builder.items.size(); i++) {
            if (listView.isItemChecked(i)) {
                which.add(i);
                text.add(builder.items.get(i));
            }
        }
        builder.multiChoiceCallback.onSelection(this, which.toArray(new Integer[0]), text.toArray(new CharSequence[0]));
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private List<CharSequence> items;
        private Integer[] selectedIndices = new Integer[0];
        private ListCallbackMultiChoice multiChoiceCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder items(Collection<?> items) {
            this.items = new ArrayList<>();
            for (Object item : items) this.items.add(item.toString());
            return this;
        }

        public Builder itemsCallbackMultiChoice(Integer[] selectedIndices, ListCallbackMultiChoice callback) {
            this.selectedIndices = selectedIndices == null ? new Integer[0] : selectedIndices;
            this.multiChoiceCallback = callback;
            return this;
        }

        public Builder positiveText(CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder negativeText(CharSequence negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
