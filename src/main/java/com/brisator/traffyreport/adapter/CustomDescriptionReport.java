/*
 * List adapter that draws each group membership in its list as a row of group name, circle-cropped
 * medium thumbnail and role label, using the department row layout. setData must be called first,
 * and the Integer passed to it picks the label. 1 shows admin or staff text and a badge chosen by
 * the role's first letter. 2 hides the badge and shows the first staff username in brackets, and
 * any other value leaves the label blank.
 */
package com.brisator.traffyreport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.FacebookSdk;
import com.brisator.traffyreport.DAO.ResultMember;
import com.brisator.traffyreport.R;

import java.util.List;

public  class CustomDescriptionReport extends BaseAdapter {
    private List<ResultMember> data = null;
    private Integer type;

    public void setData(List<ResultMember> data,Integer checktype) {
        this.data = data;
        type = checktype;
    }

    @Override
    public int getCount() {
        try {
            // Every item in the list is shown. Before setData, the null list makes size() throw,
            // and the catch reports 0 rows.
            return data.size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row is reused when given, so each field below is set again on every call.
        if (view == null) {
            view = inflater.inflate(R.layout.list_customdepartment, parent, false);
        }

        TextView name = (TextView)view.findViewById(com.brisator.traffy_report.R.id.tv_select_name_org);
        ImageView img = (ImageView)view.findViewById(com.brisator.traffy_report.R.id.img_select_org);
        ImageView im = (ImageView)view.findViewById(R.id.im_Department_role);
        TextView itemdata2 = (TextView)view.findViewById(R.id.itemdata2_Department2);
        ResultMember org = data.get(position);
        name.setText(org.getGroup().getName());
        // Cleared first because rows are recycled, so an old label cannot carry over.
        itemdata2.setText("");
        Glide.with(FacebookSdk.getApplicationContext())
                .load(org.getGroup().getThumbnail().getMd())
                .apply(RequestOptions.circleCropTransform())
                .into(img);
        // type is an Integer compared with an int, so it is unboxed here; a null type from setData
        // throws at this line.
        if ( type == 1) {
            // Only the first character of the role decides the label; a role starting with neither
            // 'a' nor 's' leaves it blank.
            if (org.getRole().charAt(0) == 'a') {
                itemdata2.setText("ผู้ดูแล");
                im.setImageResource(R.drawable.icon_admin_status);
            } else if (org.getRole().charAt(0) == 's') {
                itemdata2.setText("เจ้าหน้าที่");
                im.setImageResource(R.drawable.icon_staff_status);
            }
        }else if(type == 2) {
          im.setVisibility(View.GONE);
            try {
                itemdata2.setText("(" + org.getGroup().getStaffs().get(0).getUsername() + ")");
            } catch (Throwable e) {
                // group without staff: leave the label empty
            }
        }
        return view;
    }
}
