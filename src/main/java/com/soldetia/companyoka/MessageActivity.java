/*
 * Lists locally stored notifications newest first, with an empty-state image when there are none.
 * Type-1 messages start with agree and disagree controls, and either one marks the message read.
 * Other unread messages are marked read by tapping their text or their row. Once read, the body
 * text is shown. A long press asks for confirmation and then deletes the message from both the
 * database and the in-memory list the adapter reads.
 */
package com.soldetia.companyoka;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.soldetia.oka.db.DataHelper;
import com.soldetia.oka.db.NotifyMsg;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ItemLongClick;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.OrmLiteDao;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_message)
@NoTitle
@Fullscreen
public class MessageActivity extends BaseActivity{

	@ViewById ListView lv;
	@ViewById ImageView empty;
	@OrmLiteDao(helper = DataHelper.class, model = NotifyMsg.class) public RuntimeExceptionDao<NotifyMsg, Integer> msgDao;
	List<NotifyMsg> list;

	@AfterViews
	public void init(){
		initTitle("消息");

		try {
			// Sorted by indate in descending order, so the newest message comes first.
			list = msgDao.queryBuilder().orderBy("indate", false).query();
			// The adapter reads list directly in getCount, so list must be loaded before it is
			// attached.
			lv.setAdapter(mAdapter);
			if (list.size()==0) {
				lv.setVisibility(View.GONE);
				empty.setVisibility(View.VISIBLE);
			}else {
				empty.setVisibility(View.GONE);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@ItemClick
	public void lvItemClicked(NotifyMsg msg){
		// Type-1 rows are skipped here, so an invite is marked read only through its agree or
		// disagree buttons.
		if (msg.getType()!=1) {
			msg.setIsRead(true);
			msgDao.update(msg);
			mAdapter.notifyDataSetChanged();
		}
	}

	@ItemLongClick
	public void lvItemLongClicked(final NotifyMsg msg){
		new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage("您确定要删除该消息吗?")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				msgDao.delete(msg);
				// The message is also removed from list, because the adapter reads list directly
				// rather than the database.
				list.remove(msg);
				mAdapter.notifyDataSetChanged();
			}
		})
		.setNegativeButton("取消", null).create().show();
	}

	@SuppressLint("SimpleDateFormat") 
	BaseAdapter mAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call, so listeners and visibility set for one row
			// never carry over to another.
			convertView = LayoutInflater.from(MessageActivity.this).inflate(R.layout.item_msg, null);
			TextView msgV = (TextView)convertView.findViewById(R.id.msg);	
			TextView dateV = (TextView)convertView.findViewById(R.id.date);
			TextView titleV = (TextView)convertView.findViewById(R.id.title);
			TextView timelineV = (TextView)convertView.findViewById(R.id.timeline);
			View opLineV = convertView.findViewById(R.id.opLine);

			NotifyMsg msg = list.get(position);
			titleV.setText(msg.getTitle());
			dateV.setText(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(msg.getIndate()));
			if (msg.getType()==1) {//类型是1，表明是责聘信，显示同意忽略。已读后显示信件内容
				if (msg.getIsRead()) {
					opLineV.setVisibility(View.GONE);
					msgV.setText(msg.getMsg());
					msgV.setVisibility(View.VISIBLE);	
				}else {
					View v1 = convertView.findViewById(R.id.agree);
					// The row position is stored as the tag so the shared listener can look up the
					// message.
					v1.setTag(position);
					v1.setOnClickListener(listener);
					View v2 = convertView.findViewById(R.id.disagree);
					v2.setTag(position);
					v2.setOnClickListener(listener);
				}
			}
			else{
				titleV.setBackgroundResource(R.drawable.msg_head_blue);
				opLineV.setVisibility(View.GONE);
				msgV.setText(msg.getMsg());
				msgV.setVisibility(View.VISIBLE);	
				
				// Only an unread message body is clickable; read ones get no listener.
				if (!msg.getIsRead()) {
					msgV.setTag(position);
					msgV.setOnClickListener(listener);
				}

			}
			// The timeline dot reflects read state for every message type.
			if (msg.getIsRead()) {
				timelineV.setBackgroundResource(R.drawable.dot_read);
			}else {
				timelineV.setBackgroundResource(R.drawable.dot_unread);
			}
			return convertView;
		}
	};

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int pos = (Integer)v.getTag();
			final NotifyMsg msg = (NotifyMsg)mAdapter.getItem(pos);
			// Agree, disagree and tapping the text all do the same thing here: mark the message
			// read, save it and redraw.
			if (v.getId() == R.id.msg || v.getId() == R.id.agree || v.getId() == R.id.disagree) {
				msg.setIsRead(true);
				msgDao.update(msg);
				mAdapter.notifyDataSetChanged();
			}
		}
	};
	
}
