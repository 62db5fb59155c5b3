// Stand-in for the com.king.photo album picker: shows the picked image at extra "ID" and can remove it from Bimp.tempSelectBitmap.
package com.king.photo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.king.photo.util.Bimp;

public class GalleryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final int id = getIntent().getIntExtra("ID", 0);
		// The post screen's grid can outlive a cleared selection, so the index may point past it.
		if (id >= Bimp.tempSelectBitmap.size()) {
			finish();
			return;
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		Button delete = new Button(this);
		delete.setText("删除");
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bimp.tempSelectBitmap.remove(id);
				finish();
			}
		});
		root.addView(delete, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ImageView image = new ImageView(this);
		image.setImageBitmap(Bimp.tempSelectBitmap.get(id).getBitmap());
		root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}
}
