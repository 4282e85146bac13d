/*
 * Builds the expanded menu view as a lazily created singleton, with one button and one label per
 * ActionItem and one of four layouts chosen by the item count. setItemList and setItemAction must
 * run before loadViews, which rejects either value when it is null or empty. Each button's tag is
 * replaced by its item name, so onClick can look up that name's url and pass it to the ItemJumper
 * if one is set. Button backgrounds come from a fixed name-to-drawable table filled in the
 * constructor.
 */
package com.dornebex.window;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornebex.util.ResourceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BigViewFactory extends RelativeLayout implements View.OnClickListener
{
    /**
     * Created by the first getInstance call; later calls return it even when they pass a different
     * Context.
     */
    private static BigViewFactory instance;

    private Context mContext;

    private ItemJumper itemClickListener;

    private LayoutInflater inflater;

    private List itemList;

    private Map itemActionMap;

    /**
     * Keys must match ActionItem names exactly, for example "FB fans" maps to the drawable name
     * "fb_fans".
     */
    private Map itemNameToDrawable = new HashMap();

    /**
     * The loop looks up views tagged btn_i and tv_i for i from 0 to size minus one, so three items
     * use big_view3 and need btn_0 to btn_2 and tv_0 to tv_2 in it.
     */
    private View buildItemViews()
    {
        View itemView = null;

        switch(itemList.size())
        {
        case 1:
            itemView = inflater.inflate(ResourceUtil.getLayoutId(mContext, "big_view1"), null);
            break;
        case 2:
        	itemView = inflater.inflate(ResourceUtil.getLayoutId(mContext, "big_view2"), null);
        	break;
        case 3:
        	itemView = inflater.inflate(ResourceUtil.getLayoutId(mContext, "big_view3"), null);
        	break;
        case 4:
        	itemView = inflater.inflate(ResourceUtil.getLayoutId(mContext, "big_view4"), null);
        	break;
        }

        for (int i=0; i<itemList.size(); i++) {
            Button currentButton = (Button) itemView.findViewWithTag("btn_" + i);
            // The positional tag is replaced by the item name, which onClick reads back to find
            // the url.
            currentButton.setTag(((ActionItem)itemList.get(i)).getName());
            currentButton.setBackgroundResource(ResourceUtil.getDrawableId(mContext, 
            		(String) itemNameToDrawable.get(((ActionItem)itemList.get(i)).getName())));
            currentButton.setOnClickListener(this);

            TextView currentTextView = (TextView) itemView.findViewWithTag("tv_" + i);
            currentTextView.setText(((ActionItem)itemList.get(i)).getName());
        }

        return itemView;
    }

    private BigViewFactory(Context context)
    {
        super(context);
        mContext = context;
        itemNameToDrawable.put("Account", "account");
        itemNameToDrawable.put("FB fans", "fb_fans");
        itemNameToDrawable.put("Help", "help");
        itemNameToDrawable.put("News", "news");
        inflater = LayoutInflater.from(mContext);
    }

    public static BigViewFactory getInstance(Context context)
    {
        if (instance == null) {
            synchronized (BigViewFactory.class) {
                // Checked again inside the lock so that two threads that both pass the first check
                // still create only one instance.
                if (instance == null)
                    instance = new BigViewFactory(context);
            }
        }
        return instance;
    }

    public View loadViews()
    {
        // Both checks throw IllegalArgumentException, so the list and the map must be set before
        // this call.
        if (itemList == null || itemList.size() == 0)
            throw new IllegalArgumentException("itemList should not be null!");
        if (itemActionMap == null || itemActionMap.size() == 0)
            throw new IllegalArgumentException("itemActionMap should not be null!");
        else
            return buildItemViews();
    }

    @Override
    public void onClick(View v)
    {
    	String currentItem = (String) v.getTag();
    	String url = null;
    	
    	// A name other than the four listed leaves url null, and that null is still passed to the
    	// listener.
    	if (currentItem.equals("Account")) {
    		url = (String) itemActionMap.get("Account");
    	} else if (currentItem.equals("Help")) {
    		url = (String) itemActionMap.get("Help");
    	} else if (currentItem.equals("FB fans")) {
    		url = (String) itemActionMap.get("FB fans");
    	} else if (currentItem.equals("News")) {
    		url = (String) itemActionMap.get("News");
    	}
    			
    	if (itemClickListener != null)
        	itemClickListener.click(url);
    }

    public void setItemAction(Map map)
    {
        itemActionMap = map;
    }

    public void setItemList(List list)
    {
        itemList = list;
    }

    public void setOnItemClickListener(ItemJumper jumper)
    {
        itemClickListener = jumper;
    }

}
