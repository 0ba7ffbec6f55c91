/*
 * Subclass of WriteOkaActivity that prepares the screen before the superclass's onCreate runs: it
 * copies intent extras into inherited fields, switches the window to full screen with no title,
 * opens an ORMLite helper and builds four DAOs from its connection source. Each setContentView
 * overload then fires the instance's notifier, which calls onViewChanged to bind the view fields
 * by id and route clicks to the superclass's handler methods. The notifier is installed as the
 * current one only while onCreate runs. IntentBuilder_ writes extras under the same keys that
 * injectExtras_ reads back, so the two sides must stay in step.
 */
package com.soldetia.companyoka;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.soldetia.oka.db.DataHelper;
import com.soldetia.oka.db.EduExp;
import com.soldetia.oka.db.ProjectExp;
import com.soldetia.oka.db.User;
import com.soldetia.oka.db.WorkExp;

import java.sql.SQLException;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WriteOkaActivity_
    extends com.soldetia.companyoka.WriteOkaActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by the IntentBuilder_ setters and injectExtras_; renaming one here changes
     * both the writer and the reader.
     */
    public final static String DATA_EXTRA = "data";
    public final static String ISTVLIZHI_EXTRA = "istvlizhi";
    public final static String SHOW_ALL_EXTRA = "showAll";
    /**
     * Per-instance notifier; this activity registers on it in init_, and the setContentView
     * overrides fire it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Helper whose connection source backs every DAO created in init_.
     */
    private DataHelper dataHelper_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the current one and returns the one it
        // replaced, so the registration in init_ lands on onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so extras, window flags and DAOs already exist when
        // superclass code runs. Android also requires requestWindowFeature to come before any
        // content is set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier so that later registrations do not attach to this
        // instance.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which is onViewChangedNotifier_ because of
        // the swap in onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        // Must come before setContentView; calling requestWindowFeature after content is added
        // throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // OpenHelperManager.getHelper hands back a DataHelper instance tied to this context.
        dataHelper_ = OpenHelperManager.getHelper(this, DataHelper.class);
        // Each DAO gets its own try block, so a SQLException for one table is only logged and the
        // other DAOs are still built. The failed DAO field keeps whatever value it already had.
        try {
            projectDao = RuntimeExceptionDao.createDao(dataHelper_.getConnectionSource(), ProjectExp.class);
        } catch (SQLException e) {
            Log.e("WriteOkaActivity_", "Could not create DAO projectDao", e);
        }
        try {
            workDao = RuntimeExceptionDao.createDao(dataHelper_.getConnectionSource(), WorkExp.class);
        } catch (SQLException e) {
            Log.e("WriteOkaActivity_", "Could not create DAO workDao", e);
        }
        try {
            eduDao = RuntimeExceptionDao.createDao(dataHelper_.getConnectionSource(), EduExp.class);
        } catch (SQLException e) {
            Log.e("WriteOkaActivity_", "Could not create DAO eduDao", e);
        }
        try {
            userDao = RuntimeExceptionDao.createDao(dataHelper_.getConnectionSource(), User.class);
        } catch (SQLException e) {
            Log.e("WriteOkaActivity_", "Could not create DAO userDao", e);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // After the content is set, the notifier calls onViewChanged so the fields below point at
        // views from the new layout. The other two overloads do the same.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry points for building a launch intent; each overload records its caller so
     * startForResult can route the result back to it.
     */
    public static WriteOkaActivity_.IntentBuilder_ intent(Context context) {
        return new WriteOkaActivity_.IntentBuilder_(context);
    }

    public static WriteOkaActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new WriteOkaActivity_.IntentBuilder_(fragment);
    }

    public static WriteOkaActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new WriteOkaActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * findViewById returns null for any id missing from the current layout, so the matching field
     * becomes null. A view whose type differs from the cast throws ClassCastException.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        展开基本信息 = ((LinearLayout) hasViews.findViewById(R.id.展开基本信息));
        展开技能说明 = ((LinearLayout) hasViews.findViewById(R.id.展开技能说明));
        展开项目经历 = ((LinearLayout) hasViews.findViewById(R.id.展开项目经历));
        卡号 = ((TextView) hasViews.findViewById(R.id.卡号));
        zhiyejiantou = ((ImageView) hasViews.findViewById(R.id.zhiyejiantou));
        当前状况 = ((TextView) hasViews.findViewById(R.id.当前状况));
        emptyV = ((TextView) hasViews.findViewById(R.id.emptyV));
        职业信息 = ((RelativeLayout) hasViews.findViewById(R.id.职业信息));
        tvJiNengContent = ((TextView) hasViews.findViewById(R.id.tvJiNengContent));
        jinengjiantou = ((ImageView) hasViews.findViewById(R.id.jinengjiantou));
        信息不符 = ((TextView) hasViews.findViewById(R.id.信息不符));
        qingkuangjiantou = ((ImageView) hasViews.findViewById(R.id.qingkuangjiantou));
        avater = ((ImageView) hasViews.findViewById(R.id.avater));
        工作经历 = ((RelativeLayout) hasViews.findViewById(R.id.工作经历));
        教育情况 = ((RelativeLayout) hasViews.findViewById(R.id.教育情况));
        企业评价 = ((RelativeLayout) hasViews.findViewById(R.id.企业评价));
        projectListV = ((ListView) hasViews.findViewById(R.id.projectListV));
        项目经历 = ((RelativeLayout) hasViews.findViewById(R.id.项目经历));
        eduListV = ((ListView) hasViews.findViewById(R.id.eduListV));
        tvCity = ((TextView) hasViews.findViewById(R.id.tvCity));
        tvDangQianContent = ((TextView) hasViews.findViewById(R.id.tvDangQianContent));
        tvBirthday = ((TextView) hasViews.findViewById(R.id.tvBirthday));
        展开企业评价 = ((LinearLayout) hasViews.findViewById(R.id.展开企业评价));
        gongzuojiantou = ((ImageView) hasViews.findViewById(R.id.gongzuojiantou));
        当前职位 = ((RelativeLayout) hasViews.findViewById(R.id.当前职位));
        展开其他事项 = ((LinearLayout) hasViews.findViewById(R.id.展开其他事项));
        jobClass = ((TextView) hasViews.findViewById(R.id.jobClass));
        tvCode = ((TextView) hasViews.findViewById(R.id.tvCode));
        qitajiantou = ((ImageView) hasViews.findViewById(R.id.qitajiantou));
        jibenjiantou = ((ImageView) hasViews.findViewById(R.id.jibenjiantou));
        政治面貌 = ((TextView) hasViews.findViewById(R.id.政治面貌));
        workListV = ((ListView) hasViews.findViewById(R.id.workListV));
        dangqianjiantou = ((ImageView) hasViews.findViewById(R.id.dangqianjiantou));
        qiyejiantou = ((ImageView) hasViews.findViewById(R.id.qiyejiantou));
        tvEmail = ((TextView) hasViews.findViewById(R.id.tvEmail));
        tvlizhi = ((TextView) hasViews.findViewById(R.id.tvlizhi));
        xiangmujiantou = ((ImageView) hasViews.findViewById(R.id.xiangmujiantou));
        tvPhone = ((TextView) hasViews.findViewById(R.id.tvPhone));
        companyList = ((ListView) hasViews.findViewById(R.id.companyList));
        industry = ((TextView) hasViews.findViewById(R.id.industry));
        展开工作经历 = ((LinearLayout) hasViews.findViewById(R.id.展开工作经历));
        技能说明 = ((RelativeLayout) hasViews.findViewById(R.id.技能说明));
        tvZiWoContent = ((TextView) hasViews.findViewById(R.id.tvZiWoContent));
        back = ((ImageView) hasViews.findViewById(R.id.back));
        tvGreed = ((TextView) hasViews.findViewById(R.id.tvGreed));
        展开当前职位 = ((LinearLayout) hasViews.findViewById(R.id.展开当前职位));
        展开教育情况 = ((LinearLayout) hasViews.findViewById(R.id.展开教育情况));
        tvAdress = ((TextView) hasViews.findViewById(R.id.tvAdress));
        完整度 = ((TextView) hasViews.findViewById(R.id.完整度));
        基本信息 = ((RelativeLayout) hasViews.findViewById(R.id.基本信息));
        tvSex = ((TextView) hasViews.findViewById(R.id.tvSex));
        name = ((TextView) hasViews.findViewById(R.id.name));
        展开职业信息 = ((LinearLayout) hasViews.findViewById(R.id.展开职业信息));
        其他事项 = ((RelativeLayout) hasViews.findViewById(R.id.其他事项));
        {
            // Each block looks its view up again and attaches a listener only when the view
            // exists. A click calls the superclass method that has the same name as the view id.
            View view = hasViews.findViewById(R.id.教育情况);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        WriteOkaActivity_.this.教育情况();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.职业信息);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        WriteOkaActivity_.this.职业信息();
                    }

                });
            }
        }
        {
            // tvlizhi is both a bound field and a click target; tapping it calls the superclass's
            // tvlizhi() method.
            View view = hasViews.findViewById(R.id.tvlizhi);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        WriteOkaActivity_.this.tvlizhi();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.基本信息);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        WriteOkaActivity_.this.基本信息();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.项目经历);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        WriteOkaActivity_.this.项目经历();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.当前职位);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        WriteOkaActivity_.this.当前职位();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.企业评价);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        WriteOkaActivity_.this.企业评价();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.其他事项);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        WriteOkaActivity_.this.其他事项();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.技能说明);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        WriteOkaActivity_.this.技能说明();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.工作经历);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        WriteOkaActivity_.this.工作经历();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.信息不符);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        WriteOkaActivity_.this.信息不符();
                    }

                });
            }
        }
    }

    /**
     * A field is overwritten only when its key is present; a missing key, or a null extras bundle,
     * leaves the field at its current value. Bundle.getString returns null and getBoolean returns
     * false when the stored value has a different type.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ISTVLIZHI_EXTRA)) {
                istvlizhi = extras_.getString(ISTVLIZHI_EXTRA);
            }
            if (extras_.containsKey(DATA_EXTRA)) {
                data = extras_.getString(DATA_EXTRA);
            }
            if (extras_.containsKey(SHOW_ALL_EXTRA)) {
                showAll = extras_.getBoolean(SHOW_ALL_EXTRA);
            }
        }
    }

    /**
     * Re-reads the extras so istvlizhi, data and showAll follow whatever intent replaces the
     * current one.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Fluent builder for intents aimed at WriteOkaActivity_; the setters return this so calls can
     * be chained before start or startForResult.
     */
    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;
        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, WriteOkaActivity_.class);
        }

        /**
         * context_ comes from fragment.getActivity(), so the fragment must be attached to an
         * activity when the builder is made. The platform Fragment constructor below has the same
         * precondition.
         */
        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            fragmentSupport_ = fragment;
            context_ = fragment.getActivity();
            intent_ = new Intent(context_, WriteOkaActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            fragment_ = fragment;
            context_ = fragment.getActivity();
            intent_ = new Intent(context_, WriteOkaActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        /**
         * setFlags replaces every flag already on the intent rather than adding to them.
         */
        public WriteOkaActivity_.IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        /**
         * Always launches through context_, even when the builder was made from a fragment, so no
         * result is delivered.
         */
        public void start() {
            context_.startActivity(intent_);
        }

        /**
         * Chooses the result target in this order: support fragment, then platform fragment, then
         * context_ if it is an Activity. With any other Context it falls back to a plain
         * startActivity, and requestCode is ignored.
         */
        public void startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent_, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent_, requestCode);
                } else {
                    if (context_ instanceof Activity) {
                        ((Activity) context_).startActivityForResult(intent_, requestCode);
                    } else {
                        context_.startActivity(intent_);
                    }
                }
            }
        }

        /**
         * Example: intent(ctx).data("x").showAll(true).start() gives the new activity data "x" and
         * showAll true, while istvlizhi keeps its default because its key is absent.
         */
        public WriteOkaActivity_.IntentBuilder_ istvlizhi(String istvlizhi) {
            intent_.putExtra(ISTVLIZHI_EXTRA, istvlizhi);
            return this;
        }

        /**
         * Stored under DATA_EXTRA, which injectExtras_ reads with getString.
         */
        public WriteOkaActivity_.IntentBuilder_ data(String data) {
            intent_.putExtra(DATA_EXTRA, data);
            return this;
        }

        /**
         * Stored as a boolean extra, which injectExtras_ reads with getBoolean.
         */
        public WriteOkaActivity_.IntentBuilder_ showAll(boolean showAll) {
            intent_.putExtra(SHOW_ALL_EXTRA, showAll);
            return this;
        }

    }

}
