/*
 * Lets the user browse bulk spot trades by period (current or history) and by role (started,
 * received or all), with a state filter picked from a drop-down list. The two radio groups write
 * mCurrOrHis and mBargainType. Every change picks one of six tagged BargainManageFragment
 * instances, and reuses it if the fragment manager already holds it. The state filter is kept in
 * mBargainState. It is passed to the fragment being shown and, when changed from the popup, to
 * every fragment already added. showFragment hides all fragments before showing or adding the
 * chosen one, so only one list is visible at a time.
 */
package gnnt.MEBS.espot.m6.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.adapter.StateSelectAdapter;
import gnnt.MEBS.espot.m6.fragment.BargainManageFragment;

import java.util.Arrays;
import java.util.List;

public class BargainManageActivity extends BaseActivity{
	private ImageButton mImgBtnBack;
	private RadioGroup mRgTime;
	private RadioGroup mRgBargainType;
	private TextView mTvState;

	/**
	 * Starts at 0, so the current period applies until the time group reports otherwise.
	 */
	private short mCurrOrHis;//时间分类标识，1:历史，0：当前
	/**
	 * Stays 0 until the role group reports a check, and while it is 0 no fragment is shown.
	 */
	private short mBargainType;//交易类型，1：发起，2：接受，3：全部
	/**
	 * Static, so the value is shared by every instance of this screen and outlives any one of
	 * them; it is read and written through the static accessors below.
	 */
	public static long sPreDataChangeTime = 0;//前一次数据变动时间
	/**
	 * Index into the state list minus one; -1 means no state filter.
	 */
	private short mBargainState=-1;//交易状态标识,-1:全部

	/**
	 * Non-null only while the state list is open, and cleared when an item is picked.
	 */
	private PopupWindow mPopupWindow;

	private String[] mBargainStateArr;
	private FragmentManager mFragmentManager;


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bargain_manage);

		mFragmentManager = getSupportFragmentManager();
		mImgBtnBack = (ImageButton) findViewById(R.id.imgBtn_back);
		mRgTime = (RadioGroup) findViewById(R.id.rg_time);
		mRgBargainType = (RadioGroup) findViewById(R.id.rg_bargain_type);
		mTvState = (TextView) findViewById(R.id.tv_state);

		// Listeners must be attached before the first buttons are checked, because those checks
		// are what bring up the first fragment. The time group is checked first, while
		// mBargainType is still 0, so nothing is shown until the role group's check sets
		// mBargainType to a nonzero value.
		mImgBtnBack.setOnClickListener(onClickListener);
		mRgTime.setOnCheckedChangeListener(onCheckedChangeListener);
		mRgBargainType.setOnCheckedChangeListener(onCheckedChangeListener);
		mTvState.setOnClickListener(onClickListener);

		((RadioButton)mRgTime.getChildAt(0)).setChecked(true);
		((RadioButton)mRgBargainType.getChildAt(0)).setChecked(true);
		// The radio listener never reads this array, so loading it after the checks above changes
		// nothing. Entry 0 becomes the initial label, which matches mBargainState of -1.
		mBargainStateArr = getResources().getStringArray(R.array.bargain_state);
		mTvState.setText(mBargainStateArr[0]);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgBtn_back:
				finish();
				break;
			case R.id.tv_state:
				showPopupWindow();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Updates only the field for the group that changed, then chooses from both fields, so a
	 * change in either group re-selects the fragment for the whole combination.
	 */
	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (group.getId()) {
			case R.id.rg_bargain_type:
				if (checkedId == R.id.rdBtn_start_bargain) {
					mBargainType = 1;
				} else if(checkedId == R.id.rdBtn_receive_bargain){
					mBargainType = 2;
				} else if(checkedId == R.id.rdBtn_all_bargain){
					mBargainType = 3;
				}
				break;
			case R.id.rg_time:
				if (checkedId == R.id.rdBtn_current) {
					mCurrOrHis = 0;
				} else if(checkedId == R.id.rdBtn_history){
					mCurrOrHis = 1;
				}
				break;
			default:
				break;
			}
			// Each tag serves both as the argument to getInstance and as the fragment manager tag,
			// so a later lookup returns the same instance with its data. For example, current plus
			// received gives current_receive_bargain.
			if (mCurrOrHis == 0) {
				if (mBargainType == 1) {//当前发起的现货大宗交易
					BargainManageFragment fragment = (BargainManageFragment) mFragmentManager.findFragmentByTag("current_start_bargain");
					if (fragment == null) {
						fragment = BargainManageFragment.getInstance("current_start_bargain");
					}
					// Applied to new and reused fragments alike, so a newly created one starts
					// with the filter already chosen.
					fragment.setBargainState(mBargainState);
					showFragment(fragment,"current_start_bargain");
				} else if(mBargainType == 2){//当前接受的现货大宗交易
					BargainManageFragment fragment = (BargainManageFragment) mFragmentManager.findFragmentByTag("current_receive_bargain");
					if (fragment == null) {
						fragment = BargainManageFragment.getInstance("current_receive_bargain");
					}
					fragment.setBargainState(mBargainState);
					showFragment(fragment, "current_receive_bargain");
				}else if(mBargainType == 3){//当前全部的现货大宗交易
					BargainManageFragment fragment = (BargainManageFragment) mFragmentManager.findFragmentByTag("current_all_bargain");
					if (fragment == null) {
						fragment = BargainManageFragment.getInstance("current_all_bargain");
					}
					fragment.setBargainState(mBargainState);
					showFragment(fragment, "current_all_bargain");
				}
			} else if (mCurrOrHis == 1) {
				if (mBargainType == 1) {//历史发起的现货大宗交易
					BargainManageFragment fragment = (BargainManageFragment) mFragmentManager.findFragmentByTag("history_start_bargain");
					if (fragment == null) {
						fragment = BargainManageFragment.getInstance("history_start_bargain");
					}
					fragment.setBargainState(mBargainState);
					showFragment(fragment, "history_start_bargain");
				} else if (mBargainType == 2){//历史接受的现货大宗交易
					BargainManageFragment fragment = (BargainManageFragment) mFragmentManager.findFragmentByTag("history_receive_bargain");
					if (fragment == null) {
						fragment = BargainManageFragment.getInstance("history_receive_bargain");
					}
					fragment.setBargainState(mBargainState);
					showFragment(fragment, "history_receive_bargain");
				}else if (mBargainType == 3){//历史全部现货大宗交易
					BargainManageFragment fragment = (BargainManageFragment) mFragmentManager.findFragmentByTag("history_all_bargain");
					if (fragment == null) {
						fragment = BargainManageFragment.getInstance("history_all_bargain");
					}
					fragment.setBargainState(mBargainState);
					showFragment(fragment, "history_all_bargain");
				}
			}

		}
	};

	/**
	 * Builds a new list and popup on every tap on the state label.
	 */
	private void showPopupWindow() {
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_state_list, null);
		ListView lvState = (ListView) contentView.findViewById(R.id.lv_state);
		lvState.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The picked position maps to a state as position minus one: entry 0 gives -1 (no
				// filter) and entry 3 gives state 2.
				mTvState.setText(mBargainStateArr[position]);

				//第0项为全部，对应状态-1
				mBargainState= (short) (position-1);

				// Every fragment added so far gets the new filter, not only the visible one, so
				// hidden lists already hold it when shown again.
				List<Fragment> fragmentList = mFragmentManager.getFragments();
				if (fragmentList != null) {
					for(Fragment fragment : fragmentList) {
						((BargainManageFragment)fragment).setBargainState(mBargainState);
					}
				}
				if(mPopupWindow != null) {
					mPopupWindow.dismiss();
					mPopupWindow = null;
				}
			}
		});
		StateSelectAdapter adapter = new StateSelectAdapter(mContext);
		lvState.setAdapter(adapter);
		adapter.addDataList(Arrays.asList(mBargainStateArr));

		// Width is 115 dp converted to pixels for the current screen, e.g. 230 px at density 2.0.
		// Height follows the list content.
		mPopupWindow = new PopupWindow(contentView, Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 115, getResources().getDisplayMetrics()))
                , ViewGroup.LayoutParams.WRAP_CONTENT);
		// Outside touch together with a background drawable lets a tap outside the popup dismiss
		// it. The transparent color leaves the list's own background visible.
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Drops the list below the state label, raised 15 pixels so it overlaps the label's lower
		// edge.
		mPopupWindow.showAsDropDown(mTvState, 0, -15);
	}

	/**
	 * Hides every attached fragment first so that only the chosen one stays visible. It then shows
	 * that fragment if the manager already holds it, or adds it under the tag, which is what lets
	 * findFragmentByTag find it next time.
	 */
	private void showFragment(Fragment showFragment,String tag) {
		FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
		List<Fragment> fragmentList = mFragmentManager.getFragments();
		if (fragmentList != null) {
			for(Fragment fragment : fragmentList) {
				fragmentTransaction.hide(fragment);
			}
		}
		if (fragmentList != null && fragmentList.contains(showFragment)) {
			fragmentTransaction.show(showFragment);
		} else {
			fragmentTransaction.add(R.id.fl_container, showFragment,tag);
		}
		// commit schedules the transaction on the main thread rather than running it at once.
		fragmentTransaction.commit();
	}

	@Override
	protected void onReceiveRep(RepVO repVO) {

	}

	public static long getPreDataChangeTime() {
		return sPreDataChangeTime;
	}

	/**
	 * Static setter, so a change is seen by every caller of getPreDataChangeTime.
	 */
	public static void setPreDataChangeTime(long preDataChangeTime) {
		sPreDataChangeTime = preDataChangeTime;
	}

	/**
	 * Returning true makes a login failure close this screen through BaseActivity.onLoginFailure.
	 */
	@Override
	public boolean isNeedUserLogin() {
		return true;
	}
}
