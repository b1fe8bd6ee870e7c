/*
 * Lets the user edit profile fields and the avatar, then saves them to the server. Each field edit
 * opens a child screen under its own request code, and onActivityResult passes the returned value
 * into the content view. toModifyPerSonalData receives the collected values and parks them in
 * fields, because saving may take two requests. If a non-empty staged avatar file exists, it is
 * uploaded first, and the shared result handler then sends the profile with the returned URL. On a
 * successful profile save the handler updates the app's stored user info and closes the screen.
 */
package com.garrivex.app.banlv.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.garrivex.app.banlv.bean.CityInfo;
import com.garrivex.app.banlv.bean.FileupLoadResult;
import com.garrivex.app.banlv.bean.UserInfo;
import com.garrivex.app.banlv.contentview.PersonalDataContentView;
import com.garrivex.app.banlv.factory.ResultFactory;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.manger.FilePathManger;
import com.garrivex.app.banlv.ui.imageseclector.activity.CCwantSelectAlbumActivity;
import com.garrivex.app.banlv.util.HttpUtil;
import com.telvirix.toolset.factory.JsonFactory;
import com.telvirix.toolset.util.BitMapUtil;
import com.telvirix.toolset.util.FileUtil;
import com.telvirix.toolset.util.IntentUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 更改个人资料界面
 */
public class PersonalDataActivity extends BaseActivity {

    /**
     * onActivityResult tells returning screens apart only by these codes, so every code here is
     * distinct and a new one must not reuse a value.
     */
    public static final int OPEN_SELECT_ALBUM = 700; // 打开photoSelect请求码
    private final int CHANGEMEMBERSIGN=1000;//修改签名
    private final int CHANGEPERSONID=400;//修改证件号
    private final int CHANGEREALNAME=200;//修改真实姓名
    private final int CHANGLASTNAME=300;//修改英文姓
    private final int CHANGEFIRSTNAME=900;//修改英文名
    private final int SETHEADPHOTOFROMCAMERA = 500; //拍照上传
    private final int CHANGENICKNAME = 600;  //修改昵称
    private final int CHOICELOCATION = 100;  //修改所在地
    private final int CHANGENICKEMAIL = 800;  //修改邮箱

    private PersonalDataContentView mContentView;

    // 用于保存修改后的数据 请求结果返回时进行使用
    private String logo;
    private String name;
    private String realName;
    private String personId;
    private int sex;
    private String province;
    private String city;
    private String email;
    private String cardType;
    private String firstName;
    private String lastName;
    private String membersign;

    /**
     * headphotopath is the single staging file for a new avatar. If it exists and is not empty
     * when saving, it is uploaded before the profile is sent.
     */
    public String imagefilename = "faceImage.jpg"; // 图片名称
    public String folderpath = FilePathManger.IMAGEFOLDER; // 图片文件夹名称路径
    /**
     * The camera path, the gallery path and the upload check in toModifyPerSonalData all share
     * this one file, and initFile empties it before each pick.
     */
    public String headphotopath = folderpath + "/" + imagefilename; // 图片路径

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Removes an avatar left from an earlier visit, so a later save does not upload an image
        // the user never chose this time.
        cleanHeadPhotoCache();
        initContentView();
        initHttpRequestResultHandler();
    }

    /**
     * 清除头像缓存文件
     */
    private void cleanHeadPhotoCache() {
        File file = new File(folderpath + "/" + imagefilename); // 打开头像图片
        if (file.exists()) {
            file.delete(); // 删除文件
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == OPEN_SELECT_ALBUM) { // 从图库里获得图片
            if (resultCode == RESULT_OK) { // 返回数据
                Bundle bundle = data.getExtras();

                List<String> list = new ArrayList<>();
                // The album picker returns the chosen paths under "result"; it was opened with a
                // limit of 1, so only the first entry is used below.
                list.addAll(bundle.getStringArrayList("result"));

                if (list.size() > 0) {
                    try {
                        // The image is decoded at the avatar view's size and scaled down to the
                        // BitMapUtil maximum. It is then shown and written over the staging file,
                        // so the save step uploads exactly what is displayed.
                        Bitmap bitmap = BitMapUtil.getBitmapFormFile(list.get(0),
                                mContentView.getHeadPhotoWidth(), mContentView.getHeadPhotoHeight());
                        // 对图片进行缩放
                        bitmap = BitMapUtil.compImageByScale(bitmap, BitMapUtil.MAX_SCALE_WIDTH,
                                BitMapUtil.MAX_SCALE_HEIGHT, Bitmap.CompressFormat.JPEG);
                        mContentView.setHeadPhoto(bitmap);

                        FileUtil.saveBitmapToFile(bitmap, headphotopath, Bitmap.CompressFormat.JPEG);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On any failure the staging file is deleted, so a half-written image is
                        // not uploaded when the user saves.
                        new File(headphotopath).delete();
                        Toast.makeText(this, "图片处理失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else if (requestCode == SETHEADPHOTOFROMCAMERA) { // 拍照上传
            if (resultCode == RESULT_OK) {
                // The camera app wrote the full photo into headphotopath through the Uri from
                // getImageUri, so the result Intent is not read here.
                Bitmap bitmap = BitMapUtil.getBitmapFormFile(headphotopath,
                        mContentView.getHeadPhotoWidth(), mContentView.getHeadPhotoHeight());

                // The angle is read from the file before the file is rewritten below.
                int degree = BitMapUtil.getBitmapDegree(headphotopath);

                bitmap = BitMapUtil.compImageByScale(bitmap, BitMapUtil.MAX_SCALE_WIDTH,
                        BitMapUtil.MAX_SCALE_HEIGHT, Bitmap.CompressFormat.JPEG); // 对图片进行缩放

                bitmap = BitMapUtil.rotaingBitmap(degree, bitmap); // 按角度对图片进行旋转
                FileUtil.saveBitmapToFile(bitmap, headphotopath, Bitmap.CompressFormat.JPEG);
                mContentView.setHeadPhoto(bitmap);
            }
        }else if(requestCode==CHANGENICKNAME){
            // The edit screens report a confirmed change with result code 1 and return the new
            // text under "nickname" for every field, not only the nickname.
            if(resultCode==1){
                mContentView.setNickName(data.getStringExtra("nickname"));
            }
        }else if(requestCode==CHOICELOCATION){
            if(resultCode==1){
                // setLocation receives the chosen CityInfo's parentname first, then its name.
                mContentView.setLocation(((CityInfo)data.getSerializableExtra("data")).parentname,((CityInfo)data.getSerializableExtra("data")).name);
            }
        }else if(requestCode==CHANGENICKEMAIL){
            if(resultCode==1){
                mContentView.setNickEmail(data.getStringExtra("nickname"));
            }
        }else if(requestCode==CHANGEREALNAME){
            if(resultCode==1){
                mContentView.setRealName(data.getStringExtra("nickname"));
            }
        }else if(requestCode==CHANGLASTNAME){
            if(resultCode==1){
                mContentView.setlastName(data.getStringExtra("nickname"));
            }
        }else if(requestCode==CHANGEFIRSTNAME){
            if(resultCode==1){
                mContentView.setFirstName(data.getStringExtra("nickname"));
            }
        }else if(requestCode==CHANGEPERSONID){
            if(resultCode==1){
                mContentView.setPersonId(data.getStringExtra("nickname"));
            }
        }else if(requestCode==CHANGEMEMBERSIGN){
            if(resultCode==1){
                mContentView.setSign(data.getStringExtra("nickname"));
            }
        }
    }

    @Override
    public void finish() {
        super.finish();

    }

    /**
     * 修改个人资料
     *
     * @param name
     * @param realName
     * @param personId
     * @param sex
     * @param province
     * @param city
     */
    private void modifyPerSonalData(String name, String realName, String personId, int sex,
                                    String logo, String province, String city, String email, String cardType,
                                    String firstName, String lastName, String membersign) {
        // The dialog stays up until the shared handler receives the "modify_personaldata" result.
        mContentView.showDialog("资料修改中");
        HttpUtil.modifyPerSonalData(mApplication.getTokenid(),
                mApplication.getDeviceSession(), mHttpRequestResultHandler,
                name, realName, personId, sex, logo, province, city, email, cardType,
                firstName, lastName, membersign,
                null);
    }
    //修改昵称
   public void modifyNickName(){
        // The edit screen is seeded with the currently stored value, and its reply comes back
        // under CHANGENICKNAME.
        Intent intent=new Intent(this,ModifyNickNameActivity.class);
       intent.putExtra("name",mApplication.getUserInfoManger().getMemberNickName());
       intent.putExtra("title","修改昵称");
       startActivityForResult(intent,CHANGENICKNAME);
    }
    //修改邮箱
   public void modifyNickEmail(){
        Intent intent=new Intent(this,ModifyNickEmailActivity.class);
       intent.putExtra("name",mApplication.getUserInfoManger().getMemberEmail());
       intent.putExtra("title","修改邮箱");
       startActivityForResult(intent,CHANGENICKEMAIL);
    }
   //修改真实姓名
     public void modifyRealName(){
         Intent intent=new Intent(this,ModifyNickNameActivity.class);
         intent.putExtra("name",mApplication.getUserInfoManger().getMemberRealName());
         intent.putExtra("title","修改中文姓名");
         startActivityForResult(intent,CHANGEREALNAME);
    }
    //修改英文姓
     public void modifyLastName(){
         Intent intent=new Intent(this,ModifyNickNameActivity.class);
         intent.putExtra("name",mApplication.getUserInfoManger().getLastName());
         intent.putExtra("title","修改英文姓");
         startActivityForResult(intent,CHANGLASTNAME);
    }
    //修改英文名
    public void modifyFirstName(){
        Intent intent=new Intent(this,ModifyNickNameActivity.class);
        intent.putExtra("name",mApplication.getUserInfoManger().getFirstName());
        intent.putExtra("title","修改英文名");
        startActivityForResult(intent,CHANGEFIRSTNAME);
    }
    //修改证件号
    public void modifyPersonId(){
        // The ID number, like the email and the signature, uses the email edit screen, while the
        // name fields use the nickname screen.
        Intent intent=new Intent(this,ModifyNickEmailActivity.class);
        intent.putExtra("name",mApplication.getUserInfoManger().getPersonalid());
        intent.putExtra("title","修改证件号码");
        startActivityForResult(intent,CHANGEPERSONID);
    }
    //修改个性签名
    public void modifySign(){
        Intent intent=new Intent(this,ModifyNickEmailActivity.class);
        intent.putExtra("name",mApplication.getUserInfoManger().getMemberSign());
        intent.putExtra("title","修改个性签名");
        startActivityForResult(intent,CHANGEMEMBERSIGN);
    }

    /**
     * 修改个人资料
     *
     * @param name
     * @param realName
     * @param personId
     * @param sex
     * @param province
     * @param city
     */
    public void toModifyPerSonalData(String name, String realName, String personId, int sex,
                                     String province, String city, String email, String cardType,
                                     String firstName, String lastName, String membersign) {
        // These values are kept in fields because, when an avatar is staged, the profile request
        // is sent later from the upload result handler.
        this.name = name;
        this.realName = realName;
        this.personId = personId;
        this.sex = sex;

        this.province = province;
        this.city = city;
        this.email = email;
        this.cardType = cardType;

        this.firstName = firstName;
        this.lastName = lastName;
        this.membersign = membersign;

        // Two-step save: upload the staged avatar first, and the handler then sends the profile
        // with the returned URL. Without a non-empty staged file, the profile is sent at once
        // with logo null.
        File file = new File(headphotopath);
        if (file.exists() && file.length() > 0) { // 图片是否存在，如果存在则进行上传
            upLoadHeadPhoto(file);
        } else {
            // Clears a URL left from an earlier upload in this session, so it is not sent again
            // with a profile that has no new avatar.
            logo = null;
            modifyPerSonalData(name, realName, personId, sex, logo, province, city, email, cardType,
                    firstName, lastName, membersign);
        }
    }

    /**
     * 上传头像
     * @param file
     */
    private void upLoadHeadPhoto(File file) {
        mContentView.showDialog("头像上传中");
        try {
            // The reply arrives in the shared handler as "upload_image", and that branch sends the
            // profile.
            HttpUtil.upLoadImage(mApplication.getTokenid(),
                    mApplication.getDeviceSession(), file, file.getName(), mHttpRequestResultHandler,
                    "true", null);
        } catch (FileNotFoundException e) {
            // When the file cannot be opened, no profile request is sent and the edits remain
            // unsaved until the user saves again.
            mContentView.hideDialog();
            Toast.makeText(PersonalDataActivity.this, "哎呀，网络出问题了..", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    protected void initContentView() {
        mContentView = new PersonalDataContentView(PersonalDataActivity.this);
    }

    /**
     * 拍照上传
     */
    public void setHeadPhotoFromCamera() {
        // initFile runs before the storage check, so the staged avatar is discarded even when the
        // camera is not opened.
        initFile();
        if (isSdcardExisting()) {
            startActivityForResult(IntentUtil.createCameraIntent(getImageUri()), SETHEADPHOTOFROMCAMERA);
        } else {
            // The duration 1 is the value of Toast.LENGTH_LONG.
            Toast.makeText(this, "请插入sd卡", 1).show();
        }
    }

    /**
     * 为添加自己头像创建文件
     */
    private void initFile() {
        File folder = new File(folderpath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The staging file is recreated empty. If the user backs out of the picker or the camera,
        // its length stays 0 and a save skips the upload.
        File file = new File(folder + "/" + imagefilename);
        if (file.exists()) {
            file.delete();
        }

        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从相册获得图片
     */
    public void setHeadPhotoFromGally() {
        initFile();

        Intent intent = new Intent(PersonalDataActivity.this, CCwantSelectAlbumActivity.class);
        // Limits the album picker to a single selection.
        intent.putExtra(CCwantSelectAlbumActivity.EXTRA_MAX_NUM, 1);
        startActivityForResult(intent, OPEN_SELECT_ALBUM);
    }

    /**
     * 检查sd卡是否存在
     */
    private boolean isSdcardExisting() {
        final String state = Environment.getExternalStorageState();
        // Only a fully mounted state counts; a read-only mount returns false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * 得到照片Uri
     *
     */
    private Uri getImageUri() {
        return Uri.fromFile(new File(headphotopath));
    }

    @Override
    protected void initHttpRequestResultHandler() {
        mHttpRequestResultHandler = new HttpRequestResultHandler() {
            @Override
            public void handlerResult(String resultType, String resultBody,
                                      String throwable, Object object) {

                // The dialog is hidden for every result type, before the type is checked.
                mContentView.hideDialog();

                if (resultType.equals("upload_image")) { // 图片上传结果
                    mContentView.hideDialog();

                    // An empty body means the upload produced no result. The profile is still sent
                    // with logo null, so the text edits are saved without the avatar.
                    ArrayList<FileupLoadResult> arr = resultBody.equals("") ? null : ResultFactory.creatFileupLoadResults(resultBody);
                    if (arr != null && arr.size() > 0) {
                        // Only the first uploaded file's source_url is used.
                        logo = arr.get(0).source_url;
                    } else {
                        logo = null;
                    }

                    modifyPerSonalData(name, realName, personId, sex, logo, province, city, email, cardType,
                            firstName, lastName, membersign);
                } else if (resultType.equals("modify_personaldata")) { // 资料修改结果
                    mContentView.hideDialog();

                    // A non-empty body is treated as success and parsed as the updated UserInfo.
                    // The app's stored profile is then taken from the server's values, not from
                    // the local fields.
                    if (!resultBody.equals("")) {
                        Toast.makeText(mApplication, "修改成功", Toast.LENGTH_SHORT).show();

                        // 保存返回结果
                        UserInfo resultInfo = JsonFactory.creatObject(
                                resultBody, UserInfo.class);
                        mApplication.updataUserInfo(resultInfo.name,
                                resultInfo.realname, resultInfo.personalid,
                                resultInfo.sex, resultInfo.logo,
                                resultInfo.province, resultInfo.city,
                                resultInfo.qrcode, resultInfo.email,
                                resultInfo.cardtype, resultInfo.firstname,
                                resultInfo.lastname, resultInfo.membersign);

                        // Of the two calls, the later one decides the code the caller sees, which
                        // is RESULT_OK.
                        setResult(1);
                        setResult(RESULT_OK);
                        finish();
                    }else if (throwable.contains("无法确定用户身份")) {
                        isTokenExpire();
                    }else {
                        Toast.makeText(mApplication, "哎呀，网络出问题了..", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }

    /**
     * 选择地区
     */
    public void seclectLoacatin(){
        // The chosen city comes back under CHOICELOCATION as a CityInfo in the "data" extra.
        Intent intent=new Intent(PersonalDataActivity.this,LocationChoiceActivity.class);
        startActivityForResult(intent,CHOICELOCATION);
    }

    @Override
    public void releaseData() {
        mContentView.releaseDialog();
        mContentView.releaseBaseContentView();
    }
}
