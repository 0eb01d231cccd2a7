package com.soltelor.fragment.me

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import butterknife.OnClick
import com.afollestad.materialdialogs.MaterialDialog
import com.soltelor.App
import com.soltelor.api.ArticleApi
import com.soltelor.api.UserService
import com.soltelor.base.DetailFragment
import com.soltelor.bean.Model
import com.soltelor.bean.Region
import com.soltelor.bean.User
import com.briteno.eyeshotapp.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.contrarywind.view.WheelView
import com.library.base.Api
import com.library.base.dialog.LoadingDialog
import com.library.base.fragments.LoadingStatus
import com.library.base.fragments.Transformers
import com.library.base.message.MessageUtils
import com.library.base.request.ImageSize
import com.library.base.request.MapRequest
import com.library.base.request.MultipartRequest
import com.library.base.request.RequestBodies
import com.library.base.time.DateUtils
import com.trello.rxlifecycle2.android.FragmentEvent
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.content_setting.*
import okhttp3.MultipartBody
import java.io.File

/**
 * Profile screen. Each edit sends only the changed field to updateUser, then reloads the user so
 * the views show what the server stored.
 */
class SettingFragment : DetailFragment<User>() {

    override fun getTitle(): String = "我的信息"

    override fun getContentLayoutResourceId(): Int = R.layout.content_setting

    private fun editNick() {
        MaterialDialog.Builder(context!!)
                .j1("请输入昵称")
                .b0(InputType.TYPE_CLASS_TEXT)
                .input("请输入昵称",
                        nickname_text.text.toString().trim()) { dialog, text ->
                    if (text.isBlank()) {
                        f.a.a.c_2.x(baseActivity, "请输入昵称").show()
                    } else {
                        // The map holds just this one key, so only the nickname changes. The value
                        // is trimmed, matching the blank check on the same text.
                        val map = mutableMapOf<String, Any>()
                        map["nickName"] = text.toString().trim()
                        edit(map)
                    }
                }
                .F0("取消")
                .X0("确定")
                .d1()
    }

    private fun editSex(checked: Boolean) {
        val map = mutableMapOf<String, Any>()
        // Checked is sent as 1 and unchecked as 0. onStatusUpdated only checks the switch when sex
        // is exactly 1.
        map["sex"] = if (checked) 1 else 0
        edit(map)
    }

    private fun editSignature() {
        MaterialDialog.Builder(context!!)
                .j1("请输入签名")
                .b0(InputType.TYPE_CLASS_TEXT)
                .input("请输入签名",
                        signature_text.text.toString().trim()) { dialog, text ->
                    if (text.isBlank()) {
                        f.a.a.c_2.x(baseActivity, "请输入签名").show()
                    } else {
                        val map = mutableMapOf<String, Any>()
                        map["present"] = text.toString().trim()
                        edit(map)
                    }
                }
                .F0("取消")
                .X0("确定")
                .d1()
    }

    private fun selectBirthday() {
        val timePickerView = e.a.a.d.b_2(baseActivity) { date, v ->
            if (date == null) {
                f.a.a.c_2.x(baseActivity, "请选择时间").show()
            }
            val map = mutableMapOf<String, Any>()
            // Birthday is sent as epoch milliseconds from Date.time.
            map["birthday"] = date!!.time
            edit(map)
        }
                .G("选择生日")
                .b()
        timePickerView.x()
    }

    /**
     * 选择头像
     */
    private fun selectHeader() {
        val dialogPlus = e.g.a.b_2.u(baseActivity)
                .J(R.layout.dialog_header)
                .x(ArrayAdapter(baseActivity,
                        R.layout.dialog_item,
                        R.id.item,
                        arrayOf("拍照设置头像", "相册选择头像")))
                .R { dialog, item, view, position ->
                    dialog.l()
                    // Positions follow the two-item array above: 0 takes a photo, 1 picks from the
                    // album.
                    when (position) {
                        0  ->takePhoto()
                        1 -> selectPhoto()
                    }
                }
                .G(R.layout.dialog_footer)
                .I(Gravity.BOTTOM)           //设置显示方向
                .M(0, 0, 0, 0)  //设置边距
                .B(ViewGroup.LayoutParams.WRAP_CONTENT)   //设置高
                .D(ViewGroup.LayoutParams.MATCH_PARENT)   //设置宽
                .a() //创建对话框

        dialogPlus.y()  //显示对话框
        val headerView = dialogPlus.o()
        val header = headerView.findViewById<TextView>(R.id.header)//获取头布局
        header.text = "请选择照片来源"
        val footView = dialogPlus.n()
        val footer = footView.findViewById<TextView>(R.id.footer)
        footer.setOnClickListener(CloseDialogListener(dialogPlus))
    }

    /**
     * 选择地区
     */
    private fun selectRegion() {
        val dialogPlus = e.g.a.b_2.u(baseActivity)
                .C(e.g.a.s(R.layout.dialog_region))
                .J(R.layout.dialog_header_submit_cancel)
                .a()

        dialogPlus.y()
        // regions[0] below requires at least one province to be returned.
        val regions = Region.getRegions(this@SettingFragment.baseActivity)
        val provinceWheel = dialogPlus.p().findViewById<WheelView>(R.id.province)
        val cityWheel = dialogPlus.p().findViewById<WheelView>(R.id.city)
        provinceWheel.setCyclic(false)
        cityWheel.setCyclic(false)
        provinceWheel.adapter = e.a.a.c.a_2(regions)
        // The city wheel starts with the first province's cities, matching the province wheel's
        // starting index of 0.
        val city = regions[0].city
        cityWheel.adapter = e.a.a.c.a_2(city)
        // Swaps the city list whenever the province changes, so cityWheel's index always refers to
        // the shown province.
        provinceWheel.setOnItemSelectedListener(RegionSelectedListener(cityWheel, regions))
        provinceWheel.currentItem = 0
        dialogPlus.o().findViewById<TextView>(R.id.cancel).setOnClickListener(CancelDialogListener(dialogPlus))
        dialogPlus.o().findViewById<TextView>(R.id.confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialogPlus.l()
                // Both indexes are read at confirm time. The address joins province and city names
                // with no separator, e.g. "A" + "B" gives "AB".
                val region = regions[provinceWheel.currentItem]
                val cityBeans = region.city
                val cityBean = cityBeans[cityWheel.currentItem]
                val map = mutableMapOf<String, Any>()
                map["address"] = region.name + cityBean.name
                edit(map)
            }
        })
    }

    @SuppressLint("CheckResult")
    override fun processCropFile(cropFile: File?) {
        // The cropped image is sent as a 400x400 form part named "file". ProfilePictureMapper then
        // passes the returned string to updateUser, so success means both requests succeeded.
        val part = RequestBodies.createPart("file", cropFile, ImageSize(400, 400))
        val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM).addPart(part).build()
        val request = MultipartRequest(requestBody)
        val loadingDialog = LoadingDialog.show(baseActivity)
        Api.create(ArticleApi::class.java)
                .upload(request)
                .e2(ProfilePictureMapper)
                .I4(Transformers.retry())
                .compose(Transformers.applySchedulers())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(Consumer { model ->
                    loadingDialog.l()
                    if (model.isSuccess) {
                        refresh(true)
                        // Shows the local crop at once. The reload triggered by refresh later
                        // loads user.profilePicture into the same view.
                        Glide.with(baseActivity).load(cropFile).apply(RequestOptions().h()).into(icon)
                    } else {
                        // A rejected update lands here. A rejected upload arrives instead as an
                        // error carrying the server message.
                        MessageUtils.show(this@SettingFragment, model.message)
                    }
                }, Consumer<Throwable> { throwable ->
                    k.a.c_2.f(throwable)
                    loadingDialog.l()
                    // Errors from either the upload or the follow-up update end here.
                    MessageUtils.show(this@SettingFragment, throwable.message)
                })
    }

    override fun processImageData(mImageFile: File?) {
        handleImageFile(mImageFile)
    }

    /**
     * 更新个人信息
     */
    @SuppressLint("CheckResult")
    fun edit(map: Map<String, Any?>) {
        val loadingDialog = LoadingDialog.show(baseActivity)
        // Any map key is passed through as-is, so callers decide which fields change.
        Api.create(UserService::class.java).updateUser(MapRequest(map))
                .I4(Transformers.retry())
                .compose(Transformers.applySchedulers())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(Consumer { model ->
                    loadingDialog.l()
                    if (model.isSuccess) {
                        refresh(true)
                        // Set after every successful edit, so the caller learns the profile
                        // changed even if the user backs out afterwards.
                        baseActivity.setResult(Activity.RESULT_OK)
                    } else {
                        MessageUtils.show(this@SettingFragment, model.message)
                    }
                }, Consumer<Throwable> { throwable ->
                    k.a.c_2.f(throwable)
                    loadingDialog.l()
                    MessageUtils.show(this@SettingFragment, throwable.message)
                })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Initial load of the user; the views are filled in onStatusUpdated.
        refresh(false)
    }

    @OnClick(R.id.birthday, R.id.header, R.id.nickname, R.id.region, R.id.signature, R.id.switch_sex)
    fun onViewClick(view: View) {
        when (view.id) {
            R.id.nickname -> editNick()
            R.id.signature -> editSignature()
            // Sends the switch state read when the click is handled.
            R.id.switch_sex -> editSex(switch_sex.isChecked)
            R.id.header -> selectHeader()
            R.id.birthday -> selectBirthday()
            R.id.region -> selectRegion()
            else -> {
            }
        }
    }

    override fun getRequest(isRefresh: Boolean): Observable<Model<User>> {
        return Api.create(UserService::class.java)
                .getUserInfo()
                .I4(Transformers.retry())
                .compose(Transformers.applySchedulers())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
    }

    override fun onStatusUpdated(status: LoadingStatus?) {
        // Views and the saved user are updated only after a successful load that has a user.
        // App.saveUser keeps the stored copy in step with the server.
        if (status == LoadingStatus.SUCCESS && hasUser()) {
            App.saveUser(user)
            // 头像
            Glide.with(this).load(user.profilePicture).apply(RequestOptions().h()).into(icon)
            // 昵称
            nickname_text.text = user.nickName
            // 生日
            birthday_text.text = DateUtils.format(user.birthday!!, "yyyy-MM-dd")
            // 性别
            switch_sex.isChecked = user.sex != null && user.sex == 1
            // 区域
            address.text = user.address
            // 签名
            signature_text.text = user.present
        }
    }
}
