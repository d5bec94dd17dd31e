/*
 * Stand-in for com.yongchun.library.view.ImageSelectorActivity (the ImageSelector library with its
 * startByFragment addition), which is not served by any repository. It lists the pictures that are
 * on the device in a plain list with check boxes, lets the user tick up to the given number and
 * returns their file paths under REQUEST_OUTPUT with RESULT_OK. Mode, camera, preview and crop are
 * not offered.
 */
package com.yongchun.library.view;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Reads the limit from the intent, using 9 when it is absent, and fills the list from the media
 * store in onCreate. A click that takes the ticked count past the limit is undone. The OK button
 * maps the checked list positions back to paths and finishes with RESULT_OK. Leaving by Back sets
 * no result, so the calling fragment gets the platform's RESULT_CANCELED with no data.
 */
public class ImageSelectorActivity extends Activity {

    public static final int REQUEST_IMAGE = 66;
    public static final String REQUEST_OUTPUT = "outputList";

    private static final String EXTRA_MAX_SELECT_NUM = "MaxSelectNum";

    private int mMaxSelectNum;
    private ArrayList<String> mImagePaths = new ArrayList<>();
    private ListView mListView;

    /**
     * 从Fragment打开图片选择，结果回到该Fragment的onActivityResult(REQUEST_IMAGE)
     */
    public static void startByFragment(Fragment fragment, int maxSelectNum, int mode, boolean isShow,
                                       boolean enablePreview, boolean enableCrop) {
        Intent intent = new Intent(fragment.getActivity(), ImageSelectorActivity.class);
        intent.putExtra(EXTRA_MAX_SELECT_NUM, maxSelectNum);
        fragment.startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择图片");
        mMaxSelectNum = getIntent().getIntExtra(EXTRA_MAX_SELECT_NUM, 9);
        loadImagePaths();

        mListView = new ListView(this);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, mImagePaths));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListView.isItemChecked(position) && getCheckedPaths().size() > mMaxSelectNum) {
                    mListView.setItemChecked(position, false);
                    Toast.makeText(ImageSelectorActivity.this, "最多选择" + mMaxSelectNum + "张图片", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button btnOk = new Button(this);
        btnOk.setText("确定");
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putStringArrayListExtra(REQUEST_OUTPUT, getCheckedPaths());
                setResult(RESULT_OK, data);
                finish();
            }
        });

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(btnOk, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    /**
     * 从媒体库读取设备上图片的文件路径，最新的在前；没有读取权限时列表为空
     */
    private void loadImagePaths() {
        try {
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    mImagePaths.add(cursor.getString(0));
                }
                cursor.close();
            }
        } catch (SecurityException e) {
            Toast.makeText(this, "没有读取图片的权限", Toast.LENGTH_SHORT).show();
        }
    }

    private ArrayList<String> getCheckedPaths() {
        ArrayList<String> paths = new ArrayList<>();
        SparseBooleanArray checked = mListView.getCheckedItemPositions();
        for (int i = 0; i < checked.size(); i++) {
            if (checked.valueAt(i)) {
                paths.add(mImagePaths.get(checked.keyAt(i)));
            }
        }
        return paths;
    }
}
