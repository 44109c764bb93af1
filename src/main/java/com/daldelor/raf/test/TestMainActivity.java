/*
 * Runs a set of manual checks of framework helpers from one screen. onCreate shows the layout,
 * adds the placeholder fragment on a fresh start only, and prepares the cache database. testNet
 * posts a parameter map through RafHttpManager, and testDatabase rewrites and reads back contacts
 * on a background thread. The fragment prints number-formatting results and attaches a badge to a
 * view. The index field is shared: getDbName stores a value from 0 to 4 in it, and testDatabase
 * writes that value into each contact and checks it on read-back.
 */
package com.daldelor.raf.test;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldelor.raf.R;
import com.daldelor.raf.dao.DaoHelperManager;
import com.daldelor.raf.net.http.RafHttpManager;
import com.daldelor.raf.test.dao.TestDaoHelper;
import com.daldelor.raf.test.model.Contact;
import com.daldelor.raf.test.net.http.handler.BaseResponseHandler;
import com.daldelor.raf.ui.base.BaseFragmentActivity;
import com.daldelor.raf.ui.view.badge.BadgeView;
import com.daldelor.raf.util.CodeUtil;
import com.daldelor.raf.util.DatabaseUtil;
import com.daldelor.raf.util.DecimalUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestMainActivity extends BaseFragmentActivity {

	private long index;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_main);
		
		// After a recreation the fragment manager restores the fragment it already holds, so
		// adding it again here would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment()).commit();
		}
		
		DatabaseUtil.initDatabase(this, new String[]{"cache.db"}, new String[]{"cache.db"});
	}
	
	public void testNet(View view) {
		Map<String, Object> paraMap = new HashMap<String, Object>();
		
		// The digest is only printed and is not put into paraMap.
		String pwd = CodeUtil.md5("111111");
		System.out.println(pwd);
		
		// The values mix String and Integer, which is why the map is typed with Object values.
		paraMap.put("q", "restful");
		paraMap.put("form", 111111);
		paraMap.put("pc", "MXBR");
		
		// BaseResponseHandler receives the outcome of the post, and the last argument is passed as
		// null.
		RafHttpManager.post(this, "http://203.0.113.10/api/jsonws/sales-portlet.appversion/get-app-new-version/app-code/mcrmapp/platform/Android/packagename/com.daldelor.mobilecrm", paraMap, new BaseResponseHandler(), null);
	}
	
	public void testDatabase(View view) {
		// The database work runs off the UI thread, and any exception is caught and printed inside
		// run, so nothing reaches the caller.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// mContext comes from BaseFragmentActivity, and the helper is looked up by its
				// class.
				TestDaoHelper daoHelper = (TestDaoHelper) DaoHelperManager.getDaoHelper(mContext, TestDaoHelper.class, null);
				
				try {
					// Clearing first means the read-back below sees only the ten rows saved here.
					daoHelper.clearContact();
					
					List<Contact> tmpcontacts = new ArrayList<Contact>();
					// This builds ids 0 to 9 and names aaa0 to aaa9, with every telephone set to
					// the current index as text; for example, index 3 gives "3" for all ten.
					for (int i = 0; i < 10; i++) {
						Contact contact = new Contact();
						contact.setId(i);
						contact.setName("aaa" + i);
						contact.setTelephone(Long.toString(index));
						tmpcontacts.add(contact);
					}
					daoHelper.saveAllContact(tmpcontacts);
					
					List<Contact> contacts = daoHelper.getAllContact();
					// The comparison needs at least two stored contacts, so with a single row
					// nothing is compared.
					if (contacts != null && contacts.size() > 1) {
						Contact contact = contacts.get(0);
						System.out.println(contact.getName() + "-" + contact.getTelephone());
						// The first contact should carry the index written above, and the two
						// printed marker lines show whether it matched.
						if (contact.getTelephone().equals(Long.toString(index))) {
							System.out.println("yyyyyyyyyyyyyyyyyyyyyyyyy");
						}
						else {
							System.err.println("nnnnnnnnnnnnnnnnnnnnnnnn");
						}
					}
					
					// The DAO helpers are torn down once the checks have run.
					DaoHelperManager.destoryDaoHelper();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	protected void initActionBar() {
		
	}

	/**
	 * Returning null means callers of this method get no action bar from this activity.
	 */
	@Override
	public ActionBar getActivityActionBar() {
		return null;
	}

	public String getDbName(){
		// Epoch milliseconds modulo 5 gives a value from 0 to 4, and that value is also kept in
		// index; for example, a time ending in ...7 gives 2 and the name cache2.db.
		index = new Date().getTime()%5;
		String databaseName = "cache"+index+".db";
		System.out.println(databaseName);
		return databaseName;
	}
	
	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {

		/**
		 * The fragment framework needs a public no-argument constructor so it can re-create the
		 * fragment after the activity is recreated.
		 */
		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_test_main,
					container, false);

			// formatAmount returns an array, and only element 0 is printed for each input.
			System.out.println(DecimalUtil.formatAmount(13.12312316894531f)[0]);
			System.out.println(DecimalUtil.formatAmount(113.12312316894531f)[0]);
			System.out.println(DecimalUtil.formatAmount(2113.123046875f)[0]);
			System.out.println(DecimalUtil.formatAmount(122213.125f)[0]);
			System.out.println(DecimalUtil.formatAmount(42113.125f)[0]);
			System.out.println(DecimalUtil.formatAmount(53453535345345110d)[0]);
			
			// The unit string is passed in, and the printout joins elements 0 and 1 of the result.
			String[] numberDesc = DecimalUtil.formatNumber(12313113, "个");
			System.out.println(numberDesc[0]+numberDesc[1]);
			
			// The badge is anchored to the testAccount view and configured for size, position, a
			// round shape and hiding on click.
			View v = rootView.findViewById(R.id.testAccount);
			BadgeView bv = new BadgeView(getActivity(), v);
			bv.setTextSize(12.0f);
			bv.setBadgePosition(2);
			bv.setRoundBadge(true, 3);
			bv.setHiddenOnClick(true);
			
			return rootView;
		}
	}

}
