/*
 * An AppCompatEditText whose constructors chain down to the three-argument form, defaulting to the
 * editTextStyle theme attribute, which installs its own Editable.Factory.
 */
package com.quanelor.rc.im.x52im.rainbowchat.ui.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.quanelor.rc.im.R;

public class EditTextWithAtOperation extends AppCompatEditText {

    private String realData;

    public EditTextWithAtOperation(@NonNull Context context) {
        this(context, null);
    }

    public EditTextWithAtOperation(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public EditTextWithAtOperation(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The factory's newEditable only delegates to the default implementation, so text is
        // wrapped into an Editable as with the stock factory; text given in XML attributes is set
        // by the super constructor before this factory is installed.
        setEditableFactory(new Editable.Factory(){
            @Override
            public Editable newEditable(CharSequence source) {
                return super.newEditable(source);
            }
        });
    }

}
