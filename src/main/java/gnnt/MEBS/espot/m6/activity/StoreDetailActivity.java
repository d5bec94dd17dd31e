/*
 * Shows one store's HomeFragment on its own screen. Callers build the launch Intent with
 * getStoreDetail, and onCreate reads the store ID and name back from it to create the fragment
 * inside the fragment_detail_store container.
 */
package gnnt.MEBS.espot.m6.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.fragment.HomeFragment;

public class StoreDetailActivity extends BaseActivity {

    public static final String TAG = "StoreDetail";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_detail);
        Intent intent = getIntent();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Extras are read under the same keys getStoreDetail writes; a missing extra yields null
        // and is passed on unchecked. After re-creation the restored page is kept.
        if (savedInstanceState == null) {
            HomeFragment homeFragment = HomeFragment.getInstance(intent.getStringExtra("storeID"),intent.getStringExtra("storeName"));
            // The fragment is added without a tag, so it can be found again only through the
            // container ID.
            ft.add(R.id.fragment_detail_store, homeFragment, null).commit();
        }

    }

    /**
     * Builds an explicit Intent for this activity; the caller still has to start it.
     */
    public static Intent getStoreDetail (Context context, String storeID, String storeName)
    {
        Intent intent = new Intent(context,StoreDetailActivity.class);
        intent.putExtra("storeID",storeID);
        intent.putExtra("storeName",storeName);
        return intent;
    }

    /**
     * Responses are ignored on this screen.
     */
    @Override
    protected void onReceiveRep(RepVO rep) {

    }

    @Override
    public boolean isNeedUserLogin() {
        return false;
    }
}
