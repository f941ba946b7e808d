/*
 * Binds a list of FileDynamic2 activity entries to list rows, choosing one of five layouts from
 * each entry's type: one file (types 0, 2, 4), one photo (1), one video (3), one square image (5),
 * or a grid of up to nine thumbnails (6). getView reuses a recycled row only when its tag holds
 * the matching holder, then bindUserHeader fills the shared avatar, name, time and more-button
 * header. Thumbnails load through Glide from a URL built from the file id. Clicks convert a
 * DynamicFile to a File with toFile and hand it to openFile, which opens a file menu, music
 * player, video player or picture viewer; the grid's ninth cell opens the detail page instead.
 */
package com.cn21.ecloud.family.activity.fragment.v20.adapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.bean.VideoBean;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.DetailDynamicActivity;
import com.cn21.ecloud.family.activity.DisplayBigPicActivity;
import com.cn21.ecloud.family.activity.videoplayer.TransparentActivity;
import com.cn21.ecloud.family.service.music.PlaybackRecord;
import com.cn21.ecloud.filemanage.ui.FolderOrFileUtils;
import com.cn21.ecloud.glide.FamilyUrls;
import com.cn21.ecloud.support.OpenFileProcess;
import com.cn21.ecloud.ui.RoundedCornerTransformation;
import com.cn21.ecloud.ui.widget.RoundImageView;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.DateUtil;
import com.cn21.ecloud.utils.FileIconHelper;
import com.cn21.ecloud.utils.FileUtil;
import com.cn21.sdk.family.netapi.bean.DynamicFile;
import com.cn21.sdk.family.netapi.bean.FileDynamic2;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the caller's list by reference, so changes the caller makes to that list are what gets
 * rendered after a data-set refresh; mContext is cast to Activity in several paths, so the adapter
 * must be built with an Activity.
 */
public class DynamicAdapter extends BaseAdapter {
    private List<FileDynamic2> items;
    private Context mContext;
    private MoreClickListener listener;
    /**
     * Screen width in dp, filled lazily on the first photo bind; 0 means not yet measured, and
     * once set it is never recomputed.
     */
    private int cachedScreenWidth = 0;

    public DynamicAdapter(Context context, List<FileDynamic2> items) {
        super();
        this.items = items;
        this.mContext = context;
    }

    /**
     * The listener is read when the more button is clicked, not when the row is bound, so setting
     * or replacing it later still reaches rows already on screen; with no listener the click does
     * nothing.
     */
    public void setListener(MoreClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's own type code is used as the view type, so it must lie in 0..6 to stay
        // within getViewTypeCount; getView's switch relies on the same codes.
        return items.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        // Seven codes, 0 through 6, matching the cases handled in getView's switch.
        return 7;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Position doubles as the id, so ids shift when entries are inserted or removed.
        return i;
    }

    @Override
    public View getView(final int i, final View view, ViewGroup viewGroup) {
        // Every single-file branch below (types 0 to 5) reads filedynamicList.get(0), so those
        // entries must carry at least one file.
        final FileDynamic2 item = items.get(i);
        final View rootView;

        int type = getItemViewType(i);
        FileHolder fileHolder = null;
        PhotoHolder photoHolder = null;
        VideoHolder videoHolder = null;
        AnimHolder animHolder = null;
        MultiHolder multiHolder = null;

        // Each case inflates its layout only when there is no recycled view, and reuses a recycled
        // one only if its tag is the holder class for that case; otherwise the recycled view is
        // returned as it is with no data bound.
        switch (type) {
            case 0:
            case 2:
            case 4:
                if (view == null) {
                    rootView = LayoutInflater.from(mContext).inflate(R.layout.dynamic_one_file_layout, null);
                    fileHolder = new FileHolder(rootView);
                    rootView.setTag(fileHolder);
                } else {
                    if (view.getTag() instanceof FileHolder) {
                        rootView = view;
                        fileHolder = (FileHolder) rootView.getTag();
                    } else {
                        fileHolder = null;
                        rootView = view;
                    }
                }
                if (null != fileHolder) {
                    // Types 0, 2 and 4 share the single-file layout: name, formatted size and an
                    // icon chosen by FileIconHelper from the file name.
                    bindUserHeader(item, fileHolder.userAvatar, fileHolder.userName, fileHolder.uploadTime, fileHolder.moreButton);
                    fileHolder.fileNameView.setText(item.filedynamicList.get(0).fileName);
                    fileHolder.fileSizeView.setText(FileUtil.formatSize(item.filedynamicList.get(0).fileSize));
                    fileHolder.fileImage.setImageResource(FileIconHelper.getInstance().getFileIconHd(item.filedynamicList.get(0).fileName));
                    // The listener is replaced on each bind and captures this row's item, so a
                    // recycled row never opens the file of the entry it showed before.
                    fileHolder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            File file = toFile(item.filedynamicList.get(0));
                            openFile(file,item.filedynamicList);
                        }
                    });
                }
                break;
            case 1:
                if (view == null) {
                    rootView = LayoutInflater.from(mContext).inflate(R.layout.dynamic_one_photo_layout, null);
                    photoHolder = new PhotoHolder(rootView);
                    rootView.setTag(photoHolder);
                } else {
                    if (view.getTag() instanceof PhotoHolder) {
                        rootView = view;
                        photoHolder = (PhotoHolder) rootView.getTag();
                    } else {
                        photoHolder = null;
                        rootView = view;
                    }

                }
                if (null != photoHolder) {
                    // The dp width is measured once here and reused for every later photo row.
                    if (cachedScreenWidth == 0)
                        cachedScreenWidth = CommonUtils.getScreenWidthDp(mContext);
                    //图片适应 宽高比 4：3
                    int imageHeight = CommonUtils.dp2px(mContext, (float) ((cachedScreenWidth - 40) * 0.75d));
                    // For a 360dp-wide screen the content area is 360 - 40 = 320dp and the height
                    // is 320 * 0.75 = 240dp, converted to pixels; width stays WRAP_CONTENT so the
                    // view sizes to the image within the 320dp cap set below.
                    ViewGroup.LayoutParams lp = photoHolder.contentImage.getLayoutParams();

                    //重新设置最大高度和宽度
                    lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    lp.height = imageHeight;
                    photoHolder.contentImage.setLayoutParams(lp);
                    // The max width and height bound the image to the same box, 320dp by 240dp in
                    // the example, and are reapplied on every bind because the row may have been
                    // recycled.
                    photoHolder.contentImage.setMaxWidth(CommonUtils.dp2px(mContext, cachedScreenWidth - 40));
                    photoHolder.contentImage.setMaxHeight(imageHeight);

                    bindUserHeader(item, photoHolder.userAvatar, photoHolder.userName, photoHolder.uploadTime, photoHolder.moreButton);
                    // Photos use showThumbnail, which skips the center-crop used by the video,
                    // square and grid cells.
                    showThumbnail(photoHolder.contentImage, item.filedynamicList.get(0).fileId);
                    photoHolder.contentImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            File file = toFile(item.filedynamicList.get(0));
                            openFile(file,item.filedynamicList);
                        }
                    });
                }
                break;
            case 3:
                if (view == null) {
                    rootView = LayoutInflater.from(mContext).inflate(R.layout.dynamic_one_video_lauout, null);
                    videoHolder = new VideoHolder(rootView);
                    //重新设置高度
                    int screenWidth = getScreenWidth();
                    // Unlike the photo branch, sizes here are in pixels and set only when the row
                    // is first inflated; a recycled video row keeps them. On a 1080px screen at
                    // density 3, 40dp is 120px, so the image is 960px wide and 960 * 9 / 16 + 0.5
                    // = 540px high, a 16:9 box rounded to the nearest pixel.
                    int imageWidth = screenWidth - CommonUtils.dp2px(mContext, 40);
                    int imageHeight = (int) ((imageWidth * 9f / 16f) + 0.5f);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                    lp.setMargins(0, 0, 0, CommonUtils.dp2px(mContext, 8));
                    videoHolder.contentImage.setLayoutParams(lp);
                    //重新设置tag图片位置

                    RelativeLayout.LayoutParams videoTag = (RelativeLayout.LayoutParams) videoHolder.videoTagImage.getLayoutParams();
                    // Places the video tag 14dp from the left and 26dp above the image's bottom
                    // edge: with the 540px example at density 3, its top margin is 540 - 78 =
                    // 462px.
                    videoTag.setMargins(CommonUtils.dp2px(mContext, 14), imageHeight - CommonUtils.dp2px(mContext, 26), 0, 0);
                    videoHolder.videoTagImage.setLayoutParams(videoTag);

                    rootView.setTag(videoHolder);
                } else {
                    if (view.getTag() instanceof VideoHolder) {
                        rootView = view;
                        videoHolder = (VideoHolder) rootView.getTag();
                    } else
                        rootView = view;
                }
                if (null != videoHolder) {

                    bindUserHeader(item, videoHolder.userAvatar, videoHolder.userName, videoHolder.uploadTime, videoHolder.moreButton);
                    // Center-crop fills the fixed 16:9 box whatever the proportions of the video's
                    // thumbnail.
                    showCroppedThumbnail(videoHolder.contentImage, item.filedynamicList.get(0).fileId);
                    videoHolder.contentImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            File file = toFile(item.filedynamicList.get(0));
                            openFile(file,item.filedynamicList);
                        }
                    });
                }
                break;
            case 5:
                if (view == null) {
                    rootView = LayoutInflater.from(mContext).inflate(R.layout.dynamic_one_anim_set_layout, null);
                    animHolder = new AnimHolder(rootView);
                    // Square box, 960 by 960px on the same 1080px screen, set once at inflate time
                    // like the video row.
                    int imageWidth = getScreenWidth() - CommonUtils.dp2px(mContext, 40);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imageWidth, imageWidth);
                    animHolder.contentImage.setLayoutParams(lp);
                    rootView.setTag(animHolder);
                } else {
                    if (view.getTag() instanceof AnimHolder) {
                        rootView = view;
                        animHolder = (AnimHolder) rootView.getTag();
                    } else {
                        rootView = view;
                    }
                }

                if (null != animHolder) {
                    bindUserHeader(item, animHolder.userAvatar, animHolder.userName, animHolder.uploadTime, animHolder.moreButton);
                    showCroppedThumbnail(animHolder.contentImage, item.filedynamicList.get(0).fileId);
                    animHolder.contentImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            File file = toFile(item.filedynamicList.get(0));
                            openFile(file,item.filedynamicList);
                        }
                    });
                }
                break;
            case 6:
                if (view == null) {
                    rootView = LayoutInflater.from(mContext).inflate(R.layout.dynamic_multi_layout, null);
                    multiHolder = new MultiHolder(rootView);
                    rootView.setTag(multiHolder);
                } else {
                    if (view.getTag() instanceof MultiHolder) {
                        rootView = view;
                        multiHolder = (MultiHolder) rootView.getTag();
                    } else {
                        rootView = view;
                    }

                }

                if (null != multiHolder) {
                    bindUserHeader(item, multiHolder.userAvatar, multiHolder.userName, multiHolder.uploadTime, multiHolder.moreButton);

                    // addMultiImages appends fresh rows on each call, so a recycled grid must be
                    // emptied first or rows from earlier entries would pile up.
                    multiHolder.multiContent.removeAllViews();
                    // The grid uses fileAmount, not the list size, to decide the "+N" badge on the
                    // last cell.
                    addMultiImages(multiHolder.multiContent, item.filedynamicList, item.dynamicId, item.fileAmount);
                }
                break;
            default:
                rootView = view;
                break;
        }
        return rootView;
    }

    /**
     * Fills the header shared by all five layouts. The avatar loads with rounded corners and shows
     * the member placeholder until it arrives; the more button's listener is rebuilt on each bind
     * so it reports this item's fileAmount and dynamicId.
     */
    private void bindUserHeader(final FileDynamic2 item, ImageView userIcon, TextView userNameView, TextView timeView, ImageView moreButton) {
        //个人头像
        Glide.with(mContext).load(item.user.headPortraitUrl)
                .bitmapTransform(new RoundedCornerTransformation(mContext))
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.family_member_icon)//占位
                .into(userIcon);

        //个人昵称
        userNameView.setText(item.user.nickname);
        // Fake bold is set on the view's paint, so it stays on recycled rows; setting it on each
        // bind keeps all rows alike.
        userNameView.getPaint().setFakeBoldText(true);//设置字体加粗
        //上传时间
        timeView.setText(DateUtil.friendlyTimeShort(item.opTime));
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onMoreClick(item.fileAmount, item.dynamicId);
                }
            }
        });
    }

    /**
     * Requests the "DISPLAY" tagged URL for the file id at immediate priority, caching the source
     * image on disk, with the clicked color as placeholder. The 4dp corner radius is set on the
     * RoundImageView itself rather than through a Glide transformation.
     */
    public void showThumbnail(final RoundImageView imageView, long fileId) {
        String url = FamilyUrls.taggedFileUrlWithTt(fileId, "DISPLAY");
        //设置小图
        Glide.with(mContext)
                .load(url)
                .crossFade()
                .priority(Priority.IMMEDIATE)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(new ColorDrawable(mContext.getResources().getColor(R.color.clicked)))
                .into(imageView);
        imageView.setRectAdius(CommonUtils.dp2px(mContext, 4));
    }

    /**
     * This uses the same URL and corner radius as showThumbnail. The two request chains differ by
     * the extra .centerCrop() call.
     */
    public void showCroppedThumbnail(final RoundImageView imageView, long fileId) {
        String url = FamilyUrls.taggedFileUrlWithTt(fileId, "DISPLAY");
        //设置小图
        Glide.with(mContext)
                .load(url)
                .crossFade()
                .priority(Priority.IMMEDIATE)
                .placeholder(new ColorDrawable(mContext.getResources().getColor(R.color.clicked)))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(new ColorDrawable(mContext.getResources().getColor(R.color.clicked)))
                .centerCrop()
                .into(imageView);
        imageView.setRectAdius(CommonUtils.dp2px(mContext, 4));
    }

    /**
     * Returns the display width in physical pixels, unlike cachedScreenWidth which is in dp; the
     * cast requires mContext to be an Activity. Each call allocates a new DisplayMetrics, and
     * addMultiImages calls it on every grid bind.
     */
    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Caches the views of the single-file layout; the header views are looked up inside
     * user_header_rl, so that container must exist in the layout or the constructor throws.
     */
    class FileHolder {
        private View rootView;

        private View userHeaderLayout;
        private ImageView userAvatar;
        private TextView userName;
        private TextView uploadTime;
        private ImageView moreButton;
        private RoundImageView fileImage;
        private TextView fileNameView;
        private TextView fileSizeView;


        public FileHolder(View view) {
            rootView = view;

            userHeaderLayout = rootView.findViewById(R.id.user_header_rl);
            userAvatar = (ImageView) userHeaderLayout.findViewById(R.id.user_image_view);
            userName = (TextView) userHeaderLayout.findViewById(R.id.user_name_tv);
            uploadTime = (TextView) userHeaderLayout.findViewById(R.id.uoload_time_tv);
            moreButton = (ImageView) userHeaderLayout.findViewById(R.id.more_image_view);

            fileImage = (RoundImageView) rootView.findViewById(R.id.file_image_view);
            fileNameView = (TextView) rootView.findViewById(R.id.file_name_tv);
            fileSizeView = (TextView) rootView.findViewById(R.id.file_size_tv);

        }
    }

    /**
     * Header views plus the one content image whose size getView recomputes on every bind.
     */
    class PhotoHolder {
        private View rootView;

        private View userHeaderLayout;
        private ImageView userAvatar;
        private TextView userName;
        private TextView uploadTime;
        private ImageView moreButton;
        private RoundImageView contentImage;

        public PhotoHolder(View view) {
            rootView = view;

            userHeaderLayout = rootView.findViewById(R.id.user_header_rl);
            userAvatar = (ImageView) userHeaderLayout.findViewById(R.id.user_image_view);
            userName = (TextView) userHeaderLayout.findViewById(R.id.user_name_tv);
            uploadTime = (TextView) userHeaderLayout.findViewById(R.id.uoload_time_tv);
            moreButton = (ImageView) userHeaderLayout.findViewById(R.id.more_image_view);

            contentImage = (RoundImageView) rootView.findViewById(R.id.content_image_view);
        }
    }

    /**
     * Adds the video tag image, whose margins getView sets from the content image's computed
     * height.
     */
    class VideoHolder {
        private View rootView;

        private View userHeaderLayout;
        private ImageView userAvatar;
        private TextView userName;
        private TextView uploadTime;
        private ImageView moreButton;
        private RoundImageView contentImage;
        private RelativeLayout contentLayout;
        private ImageView videoTagImage;

        public VideoHolder(View view) {
            rootView = view;

            userHeaderLayout = rootView.findViewById(R.id.user_header_rl);
            userAvatar = (ImageView) userHeaderLayout.findViewById(R.id.user_image_view);
            userName = (TextView) userHeaderLayout.findViewById(R.id.user_name_tv);
            uploadTime = (TextView) userHeaderLayout.findViewById(R.id.uoload_time_tv);
            moreButton = (ImageView) userHeaderLayout.findViewById(R.id.more_image_view);

            contentImage = (RoundImageView) rootView.findViewById(R.id.content_image_view);
            contentLayout = (RelativeLayout) rootView.findViewById(R.id.content_rl);
            videoTagImage = (ImageView) rootView.findViewById(R.id.video_tag);
        }
    }

    /**
     * Same views as PhotoHolder; getView gives its content image a square size at inflate time.
     */
    class AnimHolder {
        private View rootView;

        private View userHeaderLayout;
        private ImageView userAvatar;
        private TextView userName;
        private TextView uploadTime;
        private ImageView moreButton;
        private RoundImageView contentImage;

        public AnimHolder(View view) {
            rootView = view;

            userHeaderLayout = rootView.findViewById(R.id.user_header_rl);
            userAvatar = (ImageView) userHeaderLayout.findViewById(R.id.user_image_view);
            userName = (TextView) userHeaderLayout.findViewById(R.id.user_name_tv);
            uploadTime = (TextView) userHeaderLayout.findViewById(R.id.uoload_time_tv);
            moreButton = (ImageView) userHeaderLayout.findViewById(R.id.more_image_view);

            contentImage = (RoundImageView) rootView.findViewById(R.id.content_image_view);

        }
    }

    /**
     * Header views plus the LinearLayout that receives one inflated row per three grid cells.
     */
    class MultiHolder {
        private View rootView;

        private View userHeaderLayout;
        private ImageView userAvatar;
        private TextView userName;
        private TextView uploadTime;
        private ImageView moreButton;
        private LinearLayout multiContent;

        public MultiHolder(View view) {
            rootView = view;

            userHeaderLayout = rootView.findViewById(R.id.user_header_rl);
            userAvatar = (ImageView) userHeaderLayout.findViewById(R.id.user_image_view);
            userName = (TextView) userHeaderLayout.findViewById(R.id.user_name_tv);
            uploadTime = (TextView) userHeaderLayout.findViewById(R.id.uoload_time_tv);
            moreButton = (ImageView) userHeaderLayout.findViewById(R.id.more_image_view);

            multiContent = (LinearLayout) rootView.findViewById(R.id.multi_content_ll);
        }
    }

    /**
     * 宫格图
     */
    private void addMultiImages(final LinearLayout multiRootLl, List<DynamicFile> fileList, final long dynamicId, long fileAmount) {
        // Ceiling of size / 3, capped at 3: 4 files give 1 + 1 = 2 rows, 9 give 3, and 12 give 4
        // capped to 3. An empty list gives 0 rows and nothing is added.
        int rowSize = Math.min(fileList.size() % 3 == 0 ? fileList.size() / 3 : fileList.size() / 3 + 1, 3);//行数，最多只能显示9张图片，三行三列
        int screenWidth = getScreenWidth();
        // Each cell is a square one third of the screen width less 40dp: 1080px at density 3 gives
        // (1080 - 120) / 3 = 320px, with integer division dropping any remainder.
        int itemRootSize = (screenWidth - CommonUtils.dp2px(mContext, 40)) / 3;
        for (int r = 0; r < rowSize; r++) {
            LinearLayout rootLl = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.dynamic_list_items_ll, null);
            // Cells fill row by row, so position = r * 3 + c; in a last partial row, cells past
            // the end of the list are not created.
            for (int c = 0; c < 3; c++) {
                final int currentPosition = r * 3 + c;
                if (currentPosition < fileList.size() && currentPosition < 9) {

                    final DynamicFile fileItem = fileList.get(currentPosition);
                    View itemRoot = LayoutInflater.from(mContext).inflate(R.layout.dynamic_multi_image_item_layout, null);
                    RoundImageView contentImage = (RoundImageView) itemRoot.findViewById(R.id.content_image_view);
                    TextView multiNumView = (TextView) itemRoot.findViewById(R.id.multi_num_tv);
                    RelativeLayout multiTileLayout = (RelativeLayout) itemRoot.findViewById(R.id.multi_title_rl);
                    TextView multiNameView = (TextView) itemRoot.findViewById(R.id.multi_title_tv);
                    ImageView multiImage = (ImageView) itemRoot.findViewById(R.id.multi_video_image);
                    ImageView multiAnim = (ImageView) itemRoot.findViewById(R.id.multi_anim_tag);
                    final ImageView grayImage = (ImageView) itemRoot.findViewById(R.id.gray_image);
                    final RoundImageView gradientBg = (RoundImageView) itemRoot.findViewById(R.id.video_gradient_bg);

                    // All overlays start hidden so the media-type switch below turns on only the
                    // ones its type needs.
                    itemRoot.setLayoutParams(new RelativeLayout.LayoutParams(itemRootSize, itemRootSize));
                    multiNumView.setVisibility(View.GONE);
                    multiTileLayout.setVisibility(View.GONE);
                    multiNameView.setVisibility(View.GONE);
                    multiImage.setVisibility(View.GONE);
                    multiAnim.setVisibility(View.GONE);
                    grayImage.setVisibility(View.GONE);
                    gradientBg.setVisibility(View.GONE);
                    rootLl.addView(itemRoot);

                    // Only the ninth cell (row 2, column 2) can show the overflow count together
                    // with the gray image: a dynamic of 15 files shows "+6".
                    if (r == 2 && c == 2 && fileAmount > 9) {
                        multiNumView.setVisibility(View.VISIBLE);
                        multiNumView.setText("+" + (fileAmount - 9));
                        grayImage.setVisibility(View.VISIBLE);
                    }

                    //刷数据
                    String url = FamilyUrls.taggedFileUrlWithTt(fileItem.fileId, "DISPLAY");
                    // mediaType 1 and 3 get a center-cropped thumbnail; 0, 2 and 4 get a type icon
                    // with the file name as a title; any other value leaves the cell without image
                    // or click handler.
                    switch (fileItem.mediaType) {
                        case 1:
                            // The click handler depends only on position: the ninth cell opens the
                            // detail page whenever it exists, even when fileAmount is 9 or less
                            // and no badge is shown, while every other cell opens its own file.
                            // Case 3 and the icon case wire clicks the same way.
                            Glide.with(mContext)
                                    .load(url)
                                    .crossFade()
                                    .priority(Priority.IMMEDIATE)
                                    .placeholder(new ColorDrawable(mContext.getResources().getColor(R.color.clicked)))
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .placeholder(new ColorDrawable(mContext.getResources().getColor(R.color.clicked)))
                                    .centerCrop()
                                    .into(contentImage);
                            //添加点击图片查看大图的事件
                            contentImage.setOnClickListener(r == 2 && c == 2 ? new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {//最后一个图片事件，跳转到详情
                                    openDynamicDetail(dynamicId);
                                    CommonUtils.trackEventWithParams(mContext,"enter_detail_dynamic_page",null);
                                }
                            } : new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The whole grid's file list goes along, so the viewer or
                                    // player opened by openFile can move through this dynamic's
                                    // files of the same type.
                                    File file = toFile(fileItem);
                                    openFile(file,fileList);
                                }
                            });
                            break;
                        case 3:
                            // animeLabel 1 shows the animation tag; any other value shows the
                            // video icon over the gradient background.
                            if (fileItem.animeLabel == 1) {
                                multiAnim.setVisibility(View.VISIBLE);
                                multiTileLayout.setVisibility(View.GONE);
                                multiNameView.setVisibility(View.GONE);
                                multiImage.setVisibility(View.GONE);
                            } else {
                                multiTileLayout.setVisibility(View.GONE);
                                multiAnim.setVisibility(View.GONE);
                                multiNameView.setVisibility(View.GONE);
                                multiImage.setVisibility(View.VISIBLE);
                                gradientBg.setVisibility(View.VISIBLE);
                            }

                            Glide.with(mContext).load(url)
                                    .crossFade()
                                    .priority(Priority.IMMEDIATE)
                                    .placeholder(new ColorDrawable(mContext.getResources().getColor(R.color.clicked)))
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .placeholder(new ColorDrawable(mContext.getResources().getColor(R.color.clicked)))
                                    .centerCrop()
                                    .into(contentImage);

                            //添加点击图片查看大图的事件
                            contentImage.setOnClickListener(r == 2 && c == 2 ? new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {//最后一个图片事件，跳转到详情
                                    openDynamicDetail(dynamicId);
                                    CommonUtils.trackEventWithParams(mContext,"enter_detail_dynamic_page",null);
                                }
                            } : new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    File file = toFile(fileItem);
                                    openFile(file,fileList);
                                }
                            });
                            break;
                        case 2:
                        case 4:
                        case 0:
                            // No thumbnail request is made for these types; the icon comes from
                            // FileIconHelper by file name, and the name is shown in the title
                            // strip.
                            contentImage.setImageResource(FileIconHelper.getInstance().getFileTypeIcon(fileItem.fileName));
                            multiNameView.setText(fileItem.fileName);
                            multiTileLayout.setVisibility(View.VISIBLE);
                            multiNameView.setVisibility(View.VISIBLE);
                            //添加点击图片查看大图的事件
                            contentImage.setOnClickListener(r == 2 && c == 2 ? new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {//最后一个图片事件，跳转到详情
                                    openDynamicDetail(dynamicId);
                                    CommonUtils.trackEventWithParams(mContext,"enter_detail_dynamic_page",null);
                                }
                            } : new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    File file = toFile(fileItem);
                                    openFile(file,fileList);
                                }
                            });
                            break;
                        default:
                            break;
                    }
                }
            }
            // A row is added even when it holds fewer than three cells, e.g. 7 files give a third
            // row with one cell.
            multiRootLl.addView(rootLl);
        }
    }

    /**
     * Starts the detail screen, passing the dynamic's id as the long extra "DynamicId".
     */
    private void openDynamicDetail(long dynamicId) {
        Intent intent = new Intent(mContext, DetailDynamicActivity.class);
        intent.putExtra("DynamicId", dynamicId);
        mContext.startActivity(intent);
    }

    /**
     * Copies the fields openFile needs into a new File; mediaType becomes type, which openFile
     * switches on, and parentFolderId becomes folderId, which the music branch records.
     */
    private com.cn21.ecloud.analysis.bean.File toFile(DynamicFile file) {
        com.cn21.ecloud.analysis.bean.File newFile = new com.cn21.ecloud.analysis.bean.File();
        newFile.id = file.fileId;
        newFile.name = file.fileName;
        newFile.md5 = file.md5;
        newFile.folderId = file.parentFolderId;
        newFile.lastOpTime = file.lastOpTime;
        newFile.type = file.mediaType;
        newFile.downloadUrl = file.downLoadUrl;
        newFile.size = file.fileSize;
        return newFile;
    }

    /**
     * Receives the dynamic's total file count and its id when a row's more button is tapped.
     */
    public interface MoreClickListener {
        public void onMoreClick(long totalFileAmount, long dynamicId);
    }

    /**
     * Dispatches on the file's type: 0 and 4 open the file menu, 2 plays music, 3 starts the video
     * player and 1 the picture viewer; any other type does nothing. The video and picture branches
     * hand their filtered list to the next screen through ApplicationEx extras keyed by the target
     * activity's class name, passing only that key in the Intent.
     */
    protected void openFile(com.cn21.ecloud.analysis.bean.File playFile, List<DynamicFile> fileList) {
        // With no context nothing can be opened, so the error toast is shown on the application
        // context instead.
        if (mContext == null) {
            CommonUtils.showToast(ApplicationEx.app, "很抱歉，出错了");
            return;
        }
        switch (playFile.type) {
            case 0:
            case 4:
                // The menu allows delete and detail only, with open-with, share and move hidden.
                OpenFileProcess.OpenMenuParam openMenuParam1 = new OpenFileProcess.OpenMenuParam();
                openMenuParam1.showDelete = true;
                openMenuParam1.showOpenWith = false;
                openMenuParam1.showShare = false;
                openMenuParam1.showDetail = true;
                openMenuParam1.showMove = false;
                openMenuParam1.isHomeSpace = true;
                OpenFileProcess.getInstance().openFileWithMenu((Activity) mContext, playFile, openMenuParam1);
                break;
            case 2:
                // 音乐播放（历史册）
                PlaybackRecord.getInstance().setRecordFileId(playFile.folderId);
                ArrayList<com.cn21.ecloud.analysis.bean.File> musicFiles = CommonUtils.filterFilesByType(FolderOrFileUtils.fromNetFiles(fileList), 2);
                ApplicationEx application4 = (ApplicationEx) (((Activity) mContext).getApplication());
                OpenFileProcess.getInstance().playMusic(mContext, application4, musicFiles, playFile);
                break;
            case 3:
                // 视频播放（历史册）
                VideoBean videoBean = new VideoBean();
                videoBean.playFile = playFile;
                videoBean.playType = 2;
                ArrayList<com.cn21.ecloud.analysis.bean.File> videoFiles = CommonUtils.filterFilesByType(FolderOrFileUtils.fromNetFiles(fileList), 3);
                ApplicationEx appli = (ApplicationEx) ((Activity) mContext).getApplication();
                // The list is stored before the Intent is built; the player finds it through the
                // key passed as the videoListKey extra.
                appli.putExtra(TransparentActivity.class.getName(), videoFiles);
                Intent intent = new Intent();
                // indexOf returns -1 when playFile is not found in the filtered list, and that
                // value is passed on as is.
                int currentPosition = videoFiles.indexOf(playFile);
                intent.putExtra("index", currentPosition);
                intent.putExtra("videoListKey", TransparentActivity.class.getName());
                intent.putExtra("isHomeSpace", true);
                intent.putExtra("VideoBean", videoBean);
                intent.setClass(mContext, TransparentActivity.class);
                // If startActivity throws, the stored list is removed so the shared extras do not
                // keep holding it.
                try {
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    appli.removeExtra(TransparentActivity.class.getName());
                }
                break;
            case 1:
                // 图片查看（历史册）
                ArrayList<com.cn21.ecloud.analysis.bean.File> picFiles = CommonUtils.filterFilesByType(FolderOrFileUtils.fromNetFiles(fileList), 1);
                ApplicationEx application = (ApplicationEx) ((Activity) mContext).getApplication();
                application.putExtra(DisplayBigPicActivity.class.getName(), picFiles);
                Intent intentImg = new Intent();
                int index = -1;
                // Matches by id rather than by object, keeping the last match; with no match index
                // stays -1. Example: ids [5, 8, 9] and a tapped id 8 give index 1.
                for (com.cn21.ecloud.analysis.bean.File file : picFiles) {
                    if (file.id == playFile.id) {
                        index = picFiles.indexOf(file);
                    }
                }
                Logger2.info("Dynamic111", "照片在列表的index：" + index);
                intentImg.putExtra("activeImageIndex", index);
                intentImg.putExtra("imageListKey", DisplayBigPicActivity.class.getName());
                intentImg.putExtra("isBottomMenuDisable", false);
                intentImg.putExtra("isHomeSpace", true);
                intentImg.putExtra("isFromDynamic", true);
                intentImg.setClass(mContext, DisplayBigPicActivity.class);
                // As in the video branch, a failed start removes the stored picture list.
                try {
                    mContext.startActivity(intentImg);
                } catch (Exception e) {
                    application.removeExtra(DisplayBigPicActivity.class.getName());
                }
                break;
        }
    }
}
