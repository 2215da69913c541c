/*
 * Groups a task id, an Int duration and a video URL; each field is nullable but starts non-null.
 */
package com.milavel.app.shumagang.ui.service.bean

class AiBaoVideoAddBean {
    var taskId: String? = ""  //视频上传后返回的taskId
    var time: Int? = 0   //视频时长
    var vedioUrl: String? = ""//视频上传后返回的vedioUrl
}
