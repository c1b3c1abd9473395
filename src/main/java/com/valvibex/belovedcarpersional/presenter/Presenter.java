/*
 * Base for presenters: holds the Context and reads the stored account and password once, when the
 * presenter is built.
 */
package com.valvibex.belovedcarpersional.presenter;

import android.content.Context;

import com.valvibex.belovedcarpersional.utiles.UserUtils;

public class Presenter
{
	protected Context context;
	protected String account;
	protected String password;
	
	public Presenter(Context context)
	{
		this.context=context;
		account=UserUtils.getAccount(context);
		password=UserUtils.getPsw(context);
	}
}
