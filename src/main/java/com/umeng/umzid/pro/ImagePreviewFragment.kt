package com.umeng.umzid.pro

import com.previewlibrary.view.BasePhotoFragment

/** One page of the post picture preview. */
class ImagePreviewFragment : BasePhotoFragment()
