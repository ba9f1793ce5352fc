/*
 * Inflates the personal auth layout into this LinearLayout when constructed; the initViews and
 * bindListener hooks it then calls are empty.
 */
package com.syvafen.yshpb.ui.pc;

import android.content.Context;
import android.widget.LinearLayout;

import com.syvafen.yshpb.R;

public class PersonalAuthView extends LinearLayout {
	
	private Context context = null;

	public PersonalAuthView(Context context) {
		super(context);
		this.context = context;
		inflate(context, R.layout.ysh_personal_auth_view, this);
		initViews();
		bindListener();
	}
	
	public void initViews() {
	}
	
	public void bindListener() {
	}

}
