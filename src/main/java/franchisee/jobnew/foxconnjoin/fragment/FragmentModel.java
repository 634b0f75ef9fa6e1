/*
 * Pairs an int title with a support Fragment, held as two public fields.
 */
package franchisee.jobnew.foxconnjoin.fragment;

import android.support.v4.app.Fragment;

public class FragmentModel {
	public int mTitle;
	public Fragment mFragment;
	
	public FragmentModel(int mTitle,Fragment mFragment){
		this.mTitle = mTitle;
		this.mFragment=mFragment;
	}
	
}
