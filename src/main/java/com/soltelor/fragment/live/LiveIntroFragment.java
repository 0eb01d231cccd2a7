/*
 * Shows the HTML introduction passed in the "content" argument; HtmlImageGetter loads its pictures
 * at the text's width.
 */
package com.soltelor.fragment.live;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.library.base.fragments.BaseFragment;
import com.soltelor.R;

/** The room's introduction ("content", HTML). */
public class LiveIntroFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.content_text;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing or null argument shows as empty text.
        String content = requireArguments().getString("content", "");
        TextView text = view.findViewById(R.id.text);
        // The null tag handler leaves tags that Html does not know to its default handling.
        text.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY, new HtmlImageGetter(text, true), null));
    }
}
