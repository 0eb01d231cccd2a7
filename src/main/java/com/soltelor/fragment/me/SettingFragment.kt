/*
 * Shows and edits the user's profile on top of DetailFragment<User>. onCreate starts
 * loadData(false), getRequest fetches the user, and onStatusUpdated copies a successful result
 * into the views and App. Each click opens a dialog or picker whose result becomes a one-key map
 * for edit(). edit() posts that map through updateUser and, on success, reloads with
 * loadData(true), so the views always show the server's values. The picture path is longer: a
 * chosen file reaches processCropFile, is uploaded, and ProfilePictureMapper turns the result into
 * the same kind of update. Every request is bound to FragmentEvent.DESTROY.
 */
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
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.contrarywind.view.WheelView
import com.library.base.ApiClient
import com.library.base.dialogplus.LoadingDialog
import com.library.base.fragments.LoadingStatus
import com.library.base.toast.ToastUtil
import com.library.base.request.ImageSize
import com.library.base.request.MapRequest
import com.library.base.request.MultipartRequest
import com.library.base.request.RequestBodies
import com.library.base.utils.DateUtils
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.Observable
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.content_setting.*
import okhttp3.MultipartBody
import timber.log.Timber
import java.io.File

class SettingFragment : DetailFragment<User>() {

    override fun getTitle(): String = "我的信息"

    override fun getContentLayoutResourceId(): Int = R.layout.content_setting

    /**
     * Prefills the input with the trimmed nickname now on screen. Blank or whitespace-only input
     * only shows a toast and sends nothing. Other input is trimmed and sent under "nickName".
     */
    private fun editNick() {
        MaterialDialog.Builder(context!!)
                .title("请输入昵称")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input("请输入昵称",
                        nickname_text.text.toString().trim()) { dialog, text ->
                    if (text.isBlank()) {
                        ToastUtil.normal(hostActivity, "请输入昵称").show()
                    } else {
                        val map = mutableMapOf<String, Any>()
                        map["nickName"] = text.toString().trim()
                        edit(map)
                    }
                }
                .negativeText("取消")
                .positiveText("确定")
                .show()
    }

    private fun editSex(checked: Boolean) {
        val map = mutableMapOf<String, Any>()
        // The switch's new state maps to a number, so checked sends 1 and unchecked sends 0.
        // onStatusUpdated reads it back as checked only when sex == 1, so the round trip agrees.
        map["sex"] = if (checked) 1 else 0
        edit(map)
    }

    /**
     * Works the same way as editNick, but sends under "present", which onStatusUpdated shows in
     * signature_text.
     */
    private fun editSignature() {
        MaterialDialog.Builder(context!!)
                .title("请输入签名")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input("请输入签名",
                        signature_text.text.toString().trim()) { dialog, text ->
                    if (text.isBlank()) {
                        ToastUtil.normal(hostActivity, "请输入签名").show()
                    } else {
                        val map = mutableMapOf<String, Any>()
                        map["present"] = text.toString().trim()
                        edit(map)
                    }
                }
                .negativeText("取消")
                .positiveText("确定")
                .show()
    }

    private fun selectBirthday() {
        val timePickerView = TimePickerBuilder(hostActivity) { date, v ->
            if (date == null) {
                ToastUtil.normal(hostActivity, "请选择时间").show()
                return@TimePickerBuilder
            }
            val map = mutableMapOf<String, Any>()
            // Sends Date.getTime(), which is milliseconds since the epoch. onStatusUpdated formats
            // the value it gets back as yyyy-MM-dd.
            map["birthday"] = date!!.time
            edit(map)
        }
                .setTitleText("选择生日")
                .build()
        // A new picker is built on each call, so no state is kept between selections.
        timePickerView.show()
    }

    /**
     * 选择头像
     */
    private fun selectProfilePicture() {
        // A bottom sheet with two choices. The item listener dismisses the sheet before starting
        // the chosen source.
        val dialogPlus = DialogPlus.newDialog(hostActivity)
                .setHeader(R.layout.dialog_header)
                .setAdapter(ArrayAdapter(hostActivity,
                        R.layout.dialog_item,
                        R.id.item,
                        arrayOf("拍照设置头像", "相册选择头像")))
                .setOnItemClickListener { dialog, item, view, position ->
                    dialog.dismiss()
                    // Positions follow the array order above, so 0 is the first entry and 1 the
                    // second. Reordering the array means reordering these branches. Any other
                    // position does nothing.
                    when (position) {
                        0  ->takePhoto()
                        1 -> selectPhoto()
                    }
                }
                .setFooter(R.layout.dialog_footer)
                .setGravity(Gravity.BOTTOM)           //设置显示方向
                .setMargin(0, 0, 0, 0)  //设置边距
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)   //设置高
                .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)   //设置宽
                .create() //创建对话框

        dialogPlus.show()  //显示对话框
        // The header text and footer listener are set on the views of this dialog instance once it
        // has been shown.
        val headerView = dialogPlus.headerView
        val header = headerView.findViewById<TextView>(R.id.header)//获取头布局
        header.text = "请选择照片来源"
        val footView = dialogPlus.footerView
        val footer = footView.findViewById<TextView>(R.id.footer)
        footer.setOnClickListener(CloseDialogListener(dialogPlus))
    }

    /**
     * 选择地区
     */
    private fun selectRegion() {
        // The content holds two wheels, one for province and one for city. The header carries the
        // cancel and confirm buttons that are wired below.
        val dialogPlus = DialogPlus.newDialog(hostActivity)
                .setContentHolder(ViewHolder(R.layout.dialog_region))
                .setHeader(R.layout.dialog_header_submit_cancel)
                .create()

        dialogPlus.show()
        val regions = Region.getRegions(this@SettingFragment.hostActivity)
        val provinceWheel = dialogPlus.holderView.findViewById<WheelView>(R.id.province)
        val cityWheel = dialogPlus.holderView.findViewById<WheelView>(R.id.city)
        provinceWheel.setCyclic(false)
        cityWheel.setCyclic(false)
        provinceWheel.adapter = ArrayWheelAdapter(regions)
        // Seeds the city wheel with the first province's cities so it matches the province wheel's
        // starting item 0. An empty region list would throw IndexOutOfBoundsException here.
        val city = regions[0].city
        cityWheel.adapter = ArrayWheelAdapter(city)
        // From here on, changing the province swaps the city list through RegionSelectedListener.
        provinceWheel.setOnItemSelectedListener(RegionSelectedListener(cityWheel, regions))
        provinceWheel.currentItem = 0
        dialogPlus.headerView.findViewById<TextView>(R.id.cancel).setOnClickListener(CancelDialogListener(dialogPlus))
        dialogPlus.headerView.findViewById<TextView>(R.id.confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialogPlus.dismiss()
                // Reads both wheels at confirm time. The city index is applied to the selected
                // province's own list.
                val region = regions[provinceWheel.currentItem]
                val cityBeans = region.city
                val cityBean = cityBeans[cityWheel.currentItem]
                val map = mutableMapOf<String, Any>()
                // The names are joined with no separator, so province "A" and city "B" are stored
                // as "AB".
                map["address"] = region.name + cityBean.name
                edit(map)
            }
        })
    }

    @SuppressLint("CheckResult")
    override fun processCropFile(cropFile: File?) {
        // Builds a single multipart form part named "file" from the cropped file and passes
        // ImageSize(400, 400) to createPart.
        val part = RequestBodies.createPart("file", cropFile, ImageSize(400, 400))
        val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM).addPart(part).build()
        val request = MultipartRequest(requestBody)
        val loadingDialog = LoadingDialog.show(hostActivity)
        // upload feeds ProfilePictureMapper, which issues updateUser. Because retry comes after
        // flatMap, any error resubscribes from the upload again, following the requestRetry()
        // policy. That includes a failed upload response that the mapper throws.
        ApiClient.create(ArticleApi::class.java)
                .upload(request)
                .flatMap(ProfilePictureMapper)
                .retry(requestRetry())
                .compose(applySchedulers())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(Consumer { model ->
                    loadingDialog.dismiss()
                    // model is the updateUser response. On success the data is reloaded, and the
                    // local cropped file is drawn into icon at once as a circle.
                    if (model.isSuccess) {
                        loadData(true)
                        Glide.with(hostActivity).load(cropFile).apply(RequestOptions().circleCrop()).into(icon)
                    } else {
                        ToastUtil.show(this@SettingFragment, model.message)
                    }
                }, Consumer<Throwable> { throwable ->
                    Timber.e(throwable)
                    // The loading dialog is closed on both the success and the error paths before
                    // any message is shown.
                    loadingDialog.dismiss()
                    ToastUtil.show(this@SettingFragment, throwable.message)
                })
    }

    override fun processImageData(imageFile: File?) {
        // The picked image is handed to the base class's handleImageFile.
        handleImageFile(imageFile)
    }

    /**
     * 更新个人信息
     */
    @SuppressLint("CheckResult")
    fun edit(map: Map<String, Any?>) {
        // Shared by every editor. Each caller passes a map with only the field it changed.
        val loadingDialog = LoadingDialog.show(hostActivity)
        ApiClient.create(UserService::class.java).updateUser(MapRequest(map))
                .retry(requestRetry())
                .compose(applySchedulers())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(Consumer { model ->
                    loadingDialog.dismiss()
                    if (model.isSuccess) {
                        // Reloading calls onStatusUpdated again with the server copy. RESULT_OK
                        // tells the host activity's caller that the profile changed.
                        loadData(true)
                        hostActivity.setResult(Activity.RESULT_OK)
                    } else {
                        ToastUtil.show(this@SettingFragment, model.message)
                    }
                }, Consumer<Throwable> { throwable ->
                    Timber.e(throwable)
                    loadingDialog.dismiss()
                    ToastUtil.show(this@SettingFragment, throwable.message)
                })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The first load is not a refresh. getRequest ignores the flag in either case.
        loadData(false)
    }

    /**
     * One handler serves all six bound ids. The else branch is only reached by ids not listed
     * here.
     */
    @OnClick(R.id.birthday, R.id.header, R.id.nickname, R.id.region, R.id.signature, R.id.switch_sex)
    fun onViewClick(view: View) {
        when (view.id) {
            R.id.nickname -> editNick()
            R.id.signature -> editSignature()
            // isChecked is read when the click is handled, after the switch has toggled, so it is
            // the state the user just chose.
            R.id.switch_sex -> editSex(switch_sex.isChecked)
            R.id.header -> selectProfilePicture()
            R.id.birthday -> selectBirthday()
            R.id.region -> selectRegion()
            else -> {
            }
        }
    }

    /**
     * Both the first load and the refreshes use the same getUserInfo request, with retry and
     * scheduling applied.
     */
    override fun getRequest(isRefresh: Boolean): Observable<Model<User>> {
        return ApiClient.create(UserService::class.java)
                .getUserInfo()
                .retry(requestRetry())
                .compose(applySchedulers())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
    }

    /**
     * When birthday is null the birthday text is cleared. A null sex leaves the switch unchecked.
     */
    override fun onStatusUpdated(status: LoadingStatus?) {
        // Views and the saved user are updated only after a successful load that has a user.
        // App.setUser keeps the stored copy in step with the server.
        if (status == LoadingStatus.SUCCESS && hasData()) {
            App.setUser(mData)
            // 头像
            Glide.with(this).load(mData.profilePicture).apply(RequestOptions().circleCrop()).into(icon)
            // 昵称
            nickname_text.text = mData.nickName
            // 生日
            birthday_text.text = mData.birthday?.let { DateUtils.format(it, "yyyy-MM-dd") }
            // 性别
            switch_sex.isChecked = mData.sex != null && mData.sex == 1
            // 区域
            address.text = mData.address
            // 签名
            signature_text.text = mData.present
        }
    }
}
