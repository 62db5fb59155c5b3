/*
 * Lists section categories. Tapping a row broadcasts that category's id through
 * BroadcastManager.sendActionWansheAllListChanged; the adapter does no other work on a click.
 */
package com.bradevio.main.wanshe.all;

import android.app.Activity;
import android.view.View;

import com.bradevio.adapter.binder.ResListAdapter;
import com.bradevio.broadcast.BroadcastManager;
import com.bradevio.model.BaseResource;
import com.bradevio.model.WansheCategory;

import java.util.List;

public class AdapterWansheAllClassList extends ResListAdapter {

    public AdapterWansheAllClassList(Activity context, List<BaseResource> resList) {
        super(context, resList);
    }

    @Override
    public View.OnClickListener[] getClickListences() {
        // A single listener is returned, at index 0.
        View.OnClickListener[] listeners = new View.OnClickListener[1];
        listeners[0] = new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Object obj = v.getTag();
                // The instanceof check also excludes null, so a view without a WansheCategory tag
                // does nothing.
                if(obj != null && obj instanceof WansheCategory){
                    WansheCategory wc = (WansheCategory) obj;
                    BroadcastManager.sendActionWansheAllListChanged(wc.id);
                }
            }
        };
        return listeners;
    }

}
