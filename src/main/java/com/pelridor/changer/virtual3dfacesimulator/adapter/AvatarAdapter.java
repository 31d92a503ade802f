/*
 * Shows shared avatar records in a RecyclerView and turns taps on each row into network and
 * navigation actions. bindAvatar fills a row from the record at its position: the image comes from
 * a base URL, and the counters come from the record's likers and comments collections. Likes and
 * comments are written to the "avatarhome" DynamoDB table with asynchronous UpdateItem calls. The
 * like counter changes on screen first and is rolled back or confirmed when the call returns, and
 * successful writes also change the in-memory record so later rebinds agree. Tapping the image
 * passes the downloaded bitmap and parsed accessories to the static avatarLauncher and finishes
 * the activity. Sharing builds a short dynamic link and opens a send chooser.
 */
package com.pelridor.changer.virtual3dfacesimulator.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.handlers.AsyncHandler;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobilehelper.auth.user.IdentityProfile;
import com.amazonaws.mobilehelper.login.SignInHandler;
import com.amazonaws.mobilehelper.login.mobile.AWSMobileClient;
import com.amazonaws.mobilehelper.util.bapunulistener;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBAsyncClient;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.ConditionalCheckFailedException;
import com.amazonaws.services.dynamodbv2.model.UpdateItemRequest;
import com.amazonaws.services.dynamodbv2.model.UpdateItemResult;
import com.amazonaws.services.s3.AmazonS3;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelridor.changer.virtual3dfacesimulator.Data.BitmapStrings;
import com.pelridor.changer.virtual3dfacesimulator.Data.Comments;
import com.pelridor.changer.virtual3dfacesimulator.MyApplication;
import com.pelridor.changer.virtual3dfacesimulator.R;
import com.pelridor.changer.virtual3dfacesimulator.Utils.AdsRepository;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/*
   Adapter for the avatars listed in ExploreActivity.
 */

public class AvatarAdapter extends RecyclerView.Adapter<AvatarAdapter.AvatarViewHolder> {

    /**
     * Refilled by getLikerNames each time the likes dialog opens; the dialog's ArrayAdapter reads
     * from this list.
     */
    ArrayList<String> likerNames;
    /**
     * Backing list for every row. Click handlers index it with getAdapterPosition(), and network
     * callbacks change its records in place, so the counters shown stay in step with later
     * rebinds.
     */
    ArrayList<BitmapStrings> avatars;
    Activity activity;
    /**
     * Consulted on every like or comment tap for the login flag and the user name written to
     * DynamoDB.
     */
    com.pelridor.changer.virtual3dfacesimulator.Utils.UserSession userSession = new com.pelridor.changer.virtual3dfacesimulator.Utils.UserSession();
    AmazonDynamoDBClient dynamoClient;
    AmazonS3 s3Client;
    DynamoDBMapper dynamoMapper;
    /**
     * Static, so one receiver is shared by every adapter instance and is assigned from outside.
     * While it is null, tapping an image only downloads the bitmap and dismisses the progress
     * dialog.
     */
    public static com.pelridor.changer.virtual3dfacesimulator.callbacks.OnImageSavedListener avatarLauncher;
    /**
     * One map shared by all holders. Each image tap replaces it with the tapped record's parsed
     * accessories just before handing it to avatarLauncher, so the most recent tap's map is the
     * one passed on.
     */
    Map<Integer, String> accessories = new HashMap<>();
    /**
     * Path of the app's private files directory with "/res" appended, computed once in the
     * constructor.
     */
    String resDir;
    /**
     * Dialog shown while an image tap downloads its bitmap. The share path uses its own local
     * dialog instead, so the two never dismiss each other.
     */
    ProgressDialog progressDialog;
    /**
     * Interstitial created and loaded when the adapter is built, so that by the time a user taps
     * an image it may already be loaded and can be shown at once.
     */
    InterstitialAd interstitialAd;


    /**
     * Starts the interstitial load first, then stores the activity and list and prepares the
     * shared dialog. Both DynamoDB and S3 clients come from the application-wide
     * MyApplication.clients holder, and the mapper wraps that same DynamoDB client.
     */
    public AvatarAdapter(Activity activity, ArrayList<BitmapStrings> avatars) {

        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getString(com.pelridor.changer.virtual3dfacesimulator.R.string.Admob_Intrestial));


        final AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        this.activity = activity;
        this.avatars = avatars;
        // The result is the files directory's toString() followed by "/res", with no check that
        // the folder exists.
        this.resDir = activity.getFilesDir().toString() + "/res";
        progressDialog = new ProgressDialog(activity, com.pelridor.changer.virtual3dfacesimulator.R.style.MyTheme);
        progressDialog.setMessage("Please Wait...");

        dynamoClient = MyApplication.clients.ddb();
        s3Client = MyApplication.clients.s3Client();

        dynamoMapper = new DynamoDBMapper(dynamoClient);


    }

    /**
     * Returns a fresh list holding the record's likers, or an empty list when the record has no
     * likers collection. The copy keeps the dialog's adapter from being backed by the record's own
     * collection, which the like callbacks change.
     */
    private ArrayList<String> getLikerNames(int position) {
        ArrayList<String> likers = new ArrayList<>();
        if (avatars.get(position).getLikers_name() != null) {
            likers.addAll(avatars.get(position).getLikers_name());
        }

        return likers;

    }

    @Override
    public int getItemCount() {
        // Row count is the backing list's size, so any later change to that list needs a matching
        // notify call before RecyclerView sees it.
        return avatars.size();
    }

    @Override
    public AvatarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates to inflateViewHolder; the viewType is passed along but the same layout is used
        // for every row.
        return inflateViewHolder(parent,viewType);
    }

    public AvatarViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the layout's own layout params apply.
        View singleRowAvatar = LayoutInflater.from(parent.getContext()).inflate(com.pelridor.changer.virtual3dfacesimulator.R.layout.avatar_single_row, parent, false);
        return new AvatarViewHolder(singleRowAvatar);
    }

    @Override
    public void onBindViewHolder(final AvatarViewHolder holder, int position) {
            bindAvatar(holder,position);
    }

    /**
     * Fills a row from the record at position and attaches only the share listener. Every other
     * click on the row is handled by AvatarViewHolder.onClick, which looks the record up again at
     * click time.
     */
    public void bindAvatar(AvatarViewHolder holder,int position){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Reads the full display metrics on every bind so the image can be sized relative to the
        // screen.
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        // Image is half the display width and a quarter of its height; for a 1080x1920 display
        // that gives 540x480 pixels.
        holder.avatarImage.getLayoutParams().width = width/2;
        holder.avatarImage.getLayoutParams().height = height/4;

        final BitmapStrings bitmapStrings = avatars.get(position);
        holder.createdText.setText(bitmapStrings.getCreated());

        // Image URL is AdsRepository.imageBaseUrl, then the record's bitmap string, then ".png".
        // The icon drawable shows until the download finishes, and dontAnimate skips Glide's
        // crossfade on recycled rows.
        Glide.with(activity)
                .load(AdsRepository.imageBaseUrl + bitmapStrings.getBitmapString() + ".png")
                .placeholder(com.pelridor.changer.virtual3dfacesimulator.R.drawable.icon)
                .dontAnimate()
                .into( holder.avatarImage);

        holder.userNameText.setText(bitmapStrings.getUser_name());

        // Null collections show "0". Any exception in this block is swallowed, and the counters
        // then keep whatever text the view already had.
        try {
            if (bitmapStrings.getComments() != null) {
                holder.totalCommentsText.setText(String.valueOf(bitmapStrings.getComments().size()));
            } else {
                holder.totalCommentsText.setText("0");
            }

            if (bitmapStrings.getLikers_name() != null) {

                List<String> stringList = new ArrayList<>(bitmapStrings.getLikers_name());
                holder.totalLikesText.setText(String.valueOf(stringList.size()));
            } else {
                holder.totalLikesText.setText("0");

            }
        } catch (Exception ex) {

        }

        // The tag mirrors the icon, and the holder's like handler reads the tag rather than the
        // record to choose between liking and unliking, so icon, tag and record must be kept in
        // step.
        if (bitmapStrings.isLikedOrNot()) {
            holder.likeButton.setImageResource(com.pelridor.changer.virtual3dfacesimulator.R.drawable.like);
            holder.likeButton.setTag("liked");
        } else {
            holder.likeButton.setImageResource(com.pelridor.changer.virtual3dfacesimulator.R.drawable.unlike);
            holder.likeButton.setTag("like");

        }


        // The listener captures bitmapStrings from this bind, so it shares the record that was at
        // this position when the row was bound, not the one at click time.
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A local dialog rather than the field, dismissed either in the link callback or
                // in onLoadFailed.
                final ProgressDialog progressDialog = new ProgressDialog(activity, com.pelridor.changer.virtual3dfacesimulator.R.style.MyTheme);
                progressDialog.setMessage("Please Wait...");
                progressDialog.show();
                // Downloads the same image again, this time as a Bitmap, so it can be written to
                // the device's media store.
                Glide.with(activity)
                        .load(AdsRepository.imageBaseUrl + bitmapStrings.getBitmapString() + ".png")
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                                // insertImage stores the bitmap in the shared media collection
                                // under the title "Temp" and returns a content URI string, or null
                                // on failure. The null case reuses onLoadFailed to dismiss the
                                // dialog and show the toast.
                                String path = MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                                        resource, "Temp", null);
                                if (path == null) {
                                    onLoadFailed(null, null);
                                    return;
                                }

                                final Uri imageUri = Uri.parse(path);
                                // The record's index is appended to the deep link inside the long
                                // link, so the shared link carries which avatar was shared.
                                String index = bitmapStrings.getIndex();

                                //Create the dynamic link
                                final String link = activity.getString(com.pelridor.changer.virtual3dfacesimulator.R.string.firelink) +"?apn=com.pelridor.changer.virtual3dfacesimulator&link=https://avatar-share.example/avatarhome" + index;

                                // Asks Firebase Dynamic Links to shorten the long link. Passing
                                // the activity scopes the listener to it, so the callback is
                                // dropped if the activity stops first.
                                FirebaseDynamicLinks.getInstance().createDynamicLink().setLongLink(Uri.parse(link)).buildShortDynamicLink().addOnCompleteListener(activity,
                                        new OnCompleteListener<ShortDynamicLink>() {
                                            @Override
                                            public void onComplete(@NonNull Task<ShortDynamicLink> task) {

                                                // Dismissed before the success check so the dialog
                                                // closes on both outcomes.
                                                progressDialog.dismiss();
                                                if (task.isSuccessful()) {
                                                    Uri shortUrl = task.getResult().getShortLink();

                                                    try {
                                                        // The send intent carries a subject, a text line
                                                        // ending in the short URL, and the media-store URI
                                                        // as the stream.
                                                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                                        shareIntent.setType("image/jpeg");
                                                        // setPackage limits the intent to one fixed package.
                                                        // If no such app is installed, startActivity throws
                                                        // and the inner catch shows the retry toast.
                                                        shareIntent.setPackage("com.whatsapp");
                                                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Made by " + activity.getString(R.string.app_name));
                                                        shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey Check this Pic in Virtual 3D With " + activity.getString(R.string.app_name)
                                                                + " App at here.\n" + shortUrl.toString());
                                                        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                                                        try {
                                                            activity.startActivity(Intent.createChooser(shareIntent, "Share Avatar"));
                                                        } catch (Exception ex) {
                                                            Toast.makeText(activity, "Please Try Again Later.", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }catch (Exception ex){ }
                                                } else {
                                                    Toast.makeText(activity, "Please Try Again Later.", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                            }


                            // Reached both from Glide on a failed download and directly from the
                            // null-path case above. The dialog passed in is the local one from
                            // this click.
                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                progressDialog.dismiss();
                                Toast.makeText(activity, "Please Try Again Later.", Toast.LENGTH_SHORT).show();
                            }
                        });


            }
        });

    }


    /**
     * Looks up its views once and registers itself as the click listener for six of them, then
     * dispatches on view id. Each case re-reads the record with getAdapterPosition(), so it acts
     * on whatever record the row shows when the tap happens.
     */
    public class AvatarViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView createdText, userNameText, totalCommentsText, totalLikesText;
        TextInputEditText commentInput;
        ImageView avatarImage, likeButton, shareButton, writeCommentButton, sendCommentButton,sendCommentImage;
        LinearLayout commentLayout;


        public AvatarViewHolder(View view) {
            super(view);
            shareButton = (ImageView) view.findViewById(com.pelridor.changer.virtual3dfacesimulator.R.id.share);
            avatarImage = (ImageView) view.findViewById(com.pelridor.changer.virtual3dfacesimulator.R.id.imageView);
            likeButton = (ImageView) view.findViewById(com.pelridor.changer.virtual3dfacesimulator.R.id.likeButton);
            writeCommentButton = (ImageView) view.findViewById(com.pelridor.changer.virtual3dfacesimulator.R.id.writeComment);
            // sendCommentImage and sendCommentButton are both looked up by R.id.sendComment, so
            // they refer to the same view.
            sendCommentImage = (ImageView) view.findViewById(com.pelridor.changer.virtual3dfacesimulator.R.id.sendComment);
            totalLikesText = (TextView) view.findViewById(com.pelridor.changer.virtual3dfacesimulator.R.id.totalLikes);
            createdText = (TextView) view.findViewById(com.pelridor.changer.virtual3dfacesimulator.R.id.tv_created);
            userNameText = (TextView) view.findViewById(com.pelridor.changer.virtual3dfacesimulator.R.id.tv_user);
            totalCommentsText = (TextView) view.findViewById(com.pelridor.changer.virtual3dfacesimulator.R.id.totalCommnets);
            commentInput = (TextInputEditText) view.findViewById(com.pelridor.changer.virtual3dfacesimulator.R.id.comment_text_input);
            commentLayout = (LinearLayout) view.findViewById(com.pelridor.changer.virtual3dfacesimulator.R.id.comntlinearlayout);
            sendCommentButton = (ImageView) view.findViewById(com.pelridor.changer.virtual3dfacesimulator.R.id.sendComment);

            // The share button is left out here; bindAvatar gives it a listener on each bind.
            writeCommentButton.setOnClickListener(this);
            sendCommentButton.setOnClickListener(this);
            totalLikesText.setOnClickListener(this);
            totalCommentsText.setOnClickListener(this);
            likeButton.setOnClickListener(this);
            avatarImage.setOnClickListener(this);

        }


        @Override
        public void onClick(View v) {
            // View ids from R are compared as switch cases; any id not listed is ignored.
            switch (v.getId()) {
                case com.pelridor.changer.virtual3dfacesimulator.R.id.imageView:

                    // The check avoids showing the dialog twice on repeated taps. It is made
                    // non-cancelable so the user cannot back out while the bitmap downloads.
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                        progressDialog.setCancelable(false);
                    }

                    try {

                        // The position is read again inside the callbacks. If the row is gone by
                        // then, getAdapterPosition() returns -1, avatars.get throws, and the catch
                        // below routes the error to onLoadFailed.
                        Glide.with(activity)
                                .load(AdsRepository.imageBaseUrl + avatars.get(getAdapterPosition()).getBitmapString() + ".png")
                                .asBitmap()
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                                        try {
                                            // Accessories are stored as a JSON map
                                            accessories = new HashMap<>();
                                            if (avatars.get(getAdapterPosition()).getAccessories() != null) {
                                                Gson gson = new Gson();
                                                // The TypeToken keeps the generic type, so Gson
                                                // builds a HashMap with Integer keys parsed from the
                                                // JSON object's string keys; for example {"3":"x"}
                                                // becomes 3 mapped to "x".
                                                accessories = gson.fromJson(avatars.get(getAdapterPosition()).getAccessories(), new TypeToken<HashMap<Integer, String>>() {
                                                }.getType());
                                            }

                                            if (avatarLauncher != null) {

                                                // With a preloaded ad, the launcher call and
                                                // activity.finish() are deferred to the ad listener,
                                                // so they run only after the ad closes or reports a
                                                // load failure.
                                                if (interstitialAd != null && interstitialAd.isLoaded()) {
                                                    interstitialAd.show();
                                                    interstitialAd.setAdListener(new AdListener() {
                                                        @Override
                                                        public void onAdClosed() {
                                                            super.onAdClosed();

                                                            // Hands over the record's audio path, the downloaded
                                                            // bitmap, the parsed accessories, the table name and
                                                            // the record index. Finishing the activity then
                                                            // returns control to whatever screen sits below it.
                                                            avatarLauncher.onImageSaved(avatars.get(getAdapterPosition()).getAuidioPath(), resource, accessories, "avatarhome", avatars.get(getAdapterPosition()).getIndex());
                                                            if (progressDialog.isShowing()) {
                                                                progressDialog.dismiss();
                                                            }
                                                            activity.finish();
                                                        }

                                                        @Override
                                                        public void onAdFailedToLoad(int i) {
                                                            avatarLauncher.onImageSaved(avatars.get(getAdapterPosition()).getAuidioPath(), resource, accessories, "avatarhome", avatars.get(getAdapterPosition()).getIndex());
                                                            if (progressDialog.isShowing()) {
                                                                progressDialog.dismiss();
                                                            }
                                                            activity.finish();
                                                        }
                                                    });

                                                } else {
                                                    // With no loaded ad, a fresh ad starts loading but
                                                    // nothing waits for it. The launcher runs and the
                                                    // activity finishes right away, and the new ad is
                                                    // shown only if its load completes later.
                                                    final InterstitialAd ad = new InterstitialAd(activity);
                                                    ad.setAdUnitId(activity.getString(com.pelridor.changer.virtual3dfacesimulator.R.string.Admob_Intrestial));
                                                    ad.loadAd(new AdRequest.Builder().build());
                                                    ad.setAdListener(new AdListener() {
                                                        @Override
                                                        public void onAdFailedToLoad(int i) {

                                                        }

                                                        @Override
                                                        public void onAdLoaded() {
                                                            if (ad.isLoaded()) {
                                                                ad.show();
                                                            }
                                                        }
                                                    });

                                                    avatarLauncher.onImageSaved(avatars.get(getAdapterPosition()).getAuidioPath(), resource, accessories, "avatarhome", avatars.get(getAdapterPosition()).getIndex());
                                                    if (progressDialog.isShowing()) {
                                                        progressDialog.dismiss();
                                                    }
                                                    activity.finish();

                                                }

                                            } else if (progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                        } catch (Exception ex) {
                                            // Any exception while parsing JSON or calling the
                                            // launcher is reported through the same failure path.
                                            onLoadFailed(ex, null);
                                        }
                                    }

                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        // Shared failure handling for the image tap: a toast, plus
                                        // a dismiss only if the dialog is still showing.
                                        Toast.makeText(activity, "Something Went Wrong. Please Try Again.", Toast.LENGTH_SHORT).show();
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    }

                                });

                    } catch (Exception ex) {
                        Toast.makeText(activity, "Something Went Wrong. Please Try Again.", Toast.LENGTH_SHORT).show();
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                    break;

                case com.pelridor.changer.virtual3dfacesimulator.R.id.likeButton:
                    // Asynchronous DynamoDB client from the application holder. Its callbacks
                    // arrive off the UI thread, which is why every view change below is posted
                    // with runOnUiThread.
                    final AmazonDynamoDBAsyncClient client = MyApplication.clients.addb();

                    if (userSession.isLoggedIn(activity)) {
                        // The tag set in bindAvatar or by an earlier tap decides the direction:
                        // "liked" means this tap unlikes.
                        if (likeButton.getTag().toString().equalsIgnoreCase("liked")) {

                            // Clicks are disabled until the request returns, so a second tap
                            // cannot send an overlapping update. Each callback path below
                            // re-enables the button.
                            likeButton.setClickable(false);
                            likeButton.setImageResource(com.pelridor.changer.virtual3dfacesimulator.R.drawable.unlike);
                            likeButton.setTag("like");
                            final int unlike;

                            // Optimistic update: displayed "5" becomes "4" before the server
                            // answers. parseInt throws if the text is not a plain integer.
                            int total = Integer.parseInt(totalLikesText.getText().toString());
                            unlike = total - 1;
                            totalLikesText.setText(String.valueOf(unlike));
                            Map<String, AttributeValue> likeMap = new HashMap<>();
                            // The table's key is the string attribute "index" taken from the
                            // record.
                            likeMap.put("index", new AttributeValue().withS(avatars.get(getAdapterPosition()).getIndex()));


                            // Remove the current user from the avatar's likes set
                            UpdateItemRequest updateItemRequest = new UpdateItemRequest();
                            updateItemRequest.setTableName("avatarhome");
                            updateItemRequest.setKey(likeMap);
                            // DELETE on a string-set attribute removes the given elements.
                            // Removing a name that is not in the set leaves the item unchanged.
                            updateItemRequest.setUpdateExpression("DELETE likes :l");

                            Map<String, AttributeValue> expressionAttributeValues = new HashMap<>();
                            // The value is a one-element string set holding the current user's
                            // name.
                            expressionAttributeValues.put(":l",
                                    new AttributeValue().withSS(new HashSet<String>(Arrays.asList(userSession.getUserName(activity)))));
                            updateItemRequest.setExpressionAttributeValues(expressionAttributeValues);

                            client.updateItemAsync(updateItemRequest, new AsyncHandler<UpdateItemRequest, UpdateItemResult>() {
                                @Override
                                public void onError(Exception exception) {
                                    // A ConditionalCheckFailedException keeps the unliked icon and
                                    // tag. Any other error restores the liked icon, the tag and
                                    // the count (unlike + 1, the value before the tap).
                                    if (exception instanceof ConditionalCheckFailedException) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                likeButton.setClickable(true);
                                                likeButton.setImageResource(com.pelridor.changer.virtual3dfacesimulator.R.drawable.unlike);
                                                likeButton.setTag("like");
                                            }
                                        });
                                    } else {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                likeButton.setClickable(true);
                                                likeButton.setImageResource(com.pelridor.changer.virtual3dfacesimulator.R.drawable.like);
                                                likeButton.setTag("liked");
                                                totalLikesText.setText(String.valueOf(unlike + 1));
                                            }
                                        });
                                    }

                                    exception.printStackTrace();

                                }

                                @Override
                                public void onSuccess(UpdateItemRequest request, UpdateItemResult updateItemResult) {
                                    // On success only the in-memory record changes, and only while
                                    // the row still has a valid position. likedOrNot is cleared
                                    // only when the likers collection exists.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                                if (getAdapterPosition() >= 0) {
                                                    if (avatars.get(getAdapterPosition()).getLikers_name() != null) {
                                                        avatars.get(getAdapterPosition()).getLikers_name()
                                                                .remove(userSession.getUserName(activity));
                                                        avatars.get(getAdapterPosition()).setLikedOrNot(false);
                                                    }
                                                }
                                                likeButton.setClickable(true);

                                        }
                                    });
                                }
                            });
                        } else {

                            // Same optimistic pattern as unliking: the button is disabled, and the
                            // icon and tag switch to liked before the request is sent.
                            likeButton.setClickable(false);
                            likeButton.setImageResource(com.pelridor.changer.virtual3dfacesimulator.R.drawable.like);
                            likeButton.setTag("liked");

                            final int like;

                            // Displayed "5" becomes "6"; the error path below subtracts one again
                            // to restore it.
                            int total = Integer.parseInt(totalLikesText.getText().toString());
                            like = total + 1;
                            totalLikesText.setText(String.valueOf(like));


                            Map<String, AttributeValue> likeMap = new HashMap<>();
                            likeMap.put("index", new AttributeValue().withS(avatars.get(getAdapterPosition()).getIndex()));

                            // Add the current user to the avatar's likes set
                            UpdateItemRequest updateItemRequest = new UpdateItemRequest();
                            updateItemRequest.setTableName("avatarhome");
                            updateItemRequest.setKey(likeMap);
                            // ADD on a string set unions in the user's name and creates the
                            // attribute if the item lacks it. Adding a name already present leaves
                            // the set as it was.
                            updateItemRequest.setUpdateExpression("ADD likes :l");

                            Map<String, AttributeValue> expressionAttributeValues = new HashMap<>();
                            expressionAttributeValues.put(":l",
                                    new AttributeValue().withSS(new HashSet<String>(Arrays.asList(userSession.getUserName(activity)))));
                            updateItemRequest.setExpressionAttributeValues(expressionAttributeValues);

                            client.updateItemAsync(updateItemRequest, new AsyncHandler<UpdateItemRequest, UpdateItemResult>() {
                                @Override
                                public void onError(Exception exception) {
                                    // Rolls back icon, tag and count (like - 1, the value before
                                    // the tap) and re-enables the button.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            likeButton.setClickable(true);
                                            likeButton.setImageResource(com.pelridor.changer.virtual3dfacesimulator.R.drawable.unlike);
                                            likeButton.setTag("like");
                                            totalLikesText.setText(String.valueOf(like - 1));
                                        }
                                    });
                                    exception.printStackTrace();
                                }

                                @Override
                                public void onSuccess(UpdateItemRequest request, UpdateItemResult updateItemResult) {

                                    activity.runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            // Adds the user to the record's likers, creating a
                                            // one-name set when none exists, and marks the record
                                            // liked so a rebind shows the filled icon.
                                            if (getAdapterPosition() >= 0) {
                                                if (avatars.get(getAdapterPosition()).getLikers_name() != null) {
                                                    avatars.get(getAdapterPosition()).getLikers_name()
                                                            .add(userSession.getUserName(activity));
                                                } else {
                                                    avatars.get(getAdapterPosition())
                                                            .setLikers_name(
                                                                    new HashSet<String>(Arrays.asList(userSession.getUserName(activity))));
                                                }

                                                avatars.get(getAdapterPosition()).setLikedOrNot(true);
                                            }
                                            likeButton.setClickable(true);
                                        }

                                    });
                                }


                            });
                        }
                    } else {
                        // Not logged in: a snackbar offers sign-in. On hamojha the sign-in
                        // activity is finished and the identity profile's name, gender and email
                        // are copied into userSession. On namojna it is finished and the message
                        // is shown as a toast.
                        Snackbar.make(activity.findViewById(android.R.id.content), "Please Login First", Snackbar.LENGTH_LONG).setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AWSMobileClient.defaultMobileClient().getIdentityManager().signInOrSignUp(false, activity, new SignInHandler(new bapunulistener() {
                                    @Override
                                    public void hamojha(Activity activity, String loggedInWith) {
                                        activity.finish();
                                        IdentityProfile identityProfile = MyApplication.mobileClient.getIdentityProfile();
                                        userSession.setLoggedIn(activity, true);
                                        userSession.setUserName(activity, identityProfile.getUserName());
                                        userSession.setUserGender(activity, identityProfile.getUserGender());
                                        userSession.setUserEmail(activity, identityProfile.getUserEmail());
                                    }

                                    @Override
                                    public void namojna(Activity activity, String exception) {
                                        activity.finish();
                                        Toast.makeText(activity, exception, Toast.LENGTH_SHORT).show();

                                    }
                                }));
                            }
                        }).setActionTextColor(activity.getResources().getColor(com.pelridor.changer.virtual3dfacesimulator.R.color.colorAccent)).show();
                    }

                    break;

                case com.pelridor.changer.virtual3dfacesimulator.R.id.totalLikes:

                    // The dialog opens only when the record has a likers collection and the
                    // displayed count is not "0".
                    if (avatars.get(getAdapterPosition()).getLikers_name() != null && !totalLikesText.getText().toString().equals("0")) {
                        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(activity);
                        LayoutInflater inflater = (LayoutInflater) activity
                                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                        View convertView = inflater.inflate(com.pelridor.changer.virtual3dfacesimulator.R.layout.likes_dialog, null);
                        alertDialogBuilder.setView(convertView);
                        ListView listView = (ListView) convertView.findViewById(com.pelridor.changer.virtual3dfacesimulator.R.id.dialog_likes_listview);
                        // Rebuilt on each open from the record, so it includes likes this adapter
                        // has confirmed since binding.
                        likerNames = getLikerNames(getAdapterPosition());

                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, com.pelridor.changer.virtual3dfacesimulator.R.layout.simple_list_items, likerNames);
                        // An empty likers list shows no dialog at all.
                        if (likerNames.size() != 0) {
                            listView.setAdapter(adapter);

                            android.support.v7.app.AlertDialog dialog = alertDialogBuilder.create();
                            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                            int width, height;
                            // Both branches read the display width and height in pixels, which are
                            // then used to size the dialog window.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                                width = wm.getDefaultDisplay().getWidth();
                                height = wm.getDefaultDisplay().getHeight();
                            } else {
                                Point size = new Point();
                                wm.getDefaultDisplay().getSize(size);
                                width = size.x;
                                height = size.y;
                            }
                            // copyFrom keeps the dialog window's existing attributes, and only the
                            // width and height are overridden. The dialog has to be created first
                            // so that getWindow() is available.
                            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                            layoutParams.copyFrom(dialog.getWindow().getAttributes());
                            layoutParams.width = width;
                            layoutParams.height = height;
                            dialog.getWindow().setAttributes(layoutParams);
                            dialog.getWindow().setGravity(Gravity.CENTER);
                            dialog.show();
                        }
                    }
                    break;

                case com.pelridor.changer.virtual3dfacesimulator.R.id.writeComment:
                    // Toggles the comment input row between shown and gone.
                    if (commentLayout.getVisibility() == RelativeLayout.VISIBLE) {

                        commentLayout.setVisibility(RelativeLayout.GONE);
                    } else {
                        commentLayout.setVisibility(RelativeLayout.VISIBLE);

                    }
                    break;

                case com.pelridor.changer.virtual3dfacesimulator.R.id.totalCommnets:
                    // Opens the comments dialog only when the displayed count is not "0". It
                    // copies the record's comments into a new list for CommentAdapter with the
                    // comment_list_row layout.
                    if (!totalCommentsText.getText().toString().equals("0")) {
                        ArrayList<Comments> comments = new ArrayList<Comments>(avatars.get(getAdapterPosition()).getComments());
                        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(activity);
                        LayoutInflater inflater = (LayoutInflater) activity
                                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                        View convertView = inflater.inflate(com.pelridor.changer.virtual3dfacesimulator.R.layout.custom_dialog_like, null);
                        alertDialogBuilder.setView(convertView);
                        ListView listView = (ListView) convertView.findViewById(com.pelridor.changer.virtual3dfacesimulator.R.id.list);
                        listView.setAdapter(new CommentAdapter(activity, com.pelridor.changer.virtual3dfacesimulator.R.layout.comment_list_row, comments));
                        android.support.v7.app.AlertDialog dialog = alertDialogBuilder.create();
                        dialog.getWindow().setGravity(Gravity.CENTER);
                        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                        int width, height;
                        // Same display-size lookup as in the likes dialog; the comments dialog is
                        // then stretched to the full display.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                            width = wm.getDefaultDisplay().getWidth();
                            height = wm.getDefaultDisplay().getHeight();
                        } else {
                            Point size = new Point();
                            wm.getDefaultDisplay().getSize(size);
                            width = size.x;
                            height = size.y;
                        }
                        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                        layoutParams.copyFrom(dialog.getWindow().getAttributes());
                        layoutParams.width = width;
                        layoutParams.height = height;
                        dialog.getWindow().setAttributes(layoutParams);
                        dialog.show();
                    }
                    break;

                case com.pelridor.changer.virtual3dfacesimulator.R.id.sendComment:
                    // The keyboard is hidden first, whether or not the user is logged in.
                    if (commentInput != null) {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
                    }

                    if (userSession.isLoggedIn(activity)) {
                        // Empty input sends nothing and just collapses the comment row.
                        if (!commentInput.getText().toString().equals("")) {
                            final AmazonDynamoDBAsyncClient client_comment = MyApplication.clients.addb();

                            final String commentText = commentInput.getText().toString();

                            UpdateItemRequest updateItemRequest = new UpdateItemRequest();
                            updateItemRequest.setTableName("avatarhome");
                            Map<String, AttributeValue> mainMap = new HashMap<>();
                            mainMap.put("index", new AttributeValue().withS(avatars.get(getAdapterPosition()).getIndex()));
                            updateItemRequest.setKey(mainMap);
                            // A row without comments starts its list with this one.
                            updateItemRequest.setUpdateExpression("SET comments = list_append(if_not_exists(comments,:e),:c)");

                            // Local copy of the comment, appended to the record only after the
                            // server confirms the write.
                            final Comments comment = new Comments(userSession.getUserName(activity), commentText);

                            Map<String, AttributeValue> commentMap = new HashMap<>();
                            commentMap.put("username", new AttributeValue().withS(userSession.getUserName(activity)));
                            commentMap.put("comment", new AttributeValue().withS(commentText));

                            Map<String, AttributeValue> expressionAttributeValues = new HashMap<>();
                            // :c is a one-element list holding a map with username and comment, so
                            // list_append places the new comment at the end. :e is the empty list
                            // that if_not_exists falls back to.
                            expressionAttributeValues.put(":c", new AttributeValue().withL(new AttributeValue().withM(commentMap)));
                            expressionAttributeValues.put(":e", new AttributeValue().withL(new ArrayList<AttributeValue>()));
                            updateItemRequest.withExpressionAttributeValues(expressionAttributeValues);


                            client_comment.updateItemAsync(updateItemRequest, new AsyncHandler<UpdateItemRequest, UpdateItemResult>() {
                                @Override
                                public void onError(Exception exception) {
                                    // Errors are only logged: the input text, the row and the
                                    // counter all stay as they were.
                                    exception.printStackTrace();
                                }

                                @Override
                                public void onSuccess(UpdateItemRequest request, UpdateItemResult updateItemResult) {

                                    // Runs in the SDK callback before anything is posted to the UI
                                    // thread. It appends the comment to the record, creating the
                                    // list first when the record had none, and only while the
                                    // position is valid.
                                    if (getAdapterPosition() >= 0) {
                                        if (avatars.get(getAdapterPosition()).getComments() == null) {
                                            avatars.get(getAdapterPosition()).setComments(new ArrayList<Comments>());
                                        }
                                        avatars.get(getAdapterPosition()).getComments().add(comment);
                                    }
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            // Clears and hides the input, then bumps the counter;
                                            // displayed "2" becomes "3".
                                            commentInput.setText("");
                                            commentLayout.setVisibility(RelativeLayout.GONE);
                                            int total = Integer.parseInt(totalCommentsText.getText().toString());
                                            totalCommentsText.setText(String.valueOf(total + 1));

                                        }
                                    });


                                }
                            });
                        } else {
                            commentLayout.setVisibility(RelativeLayout.GONE);
                        }
                    } else {
                        // Same sign-in prompt as the like path. The session fields are filled on
                        // hamojha, and namojna shows the message as a toast.
                        Snackbar.make(activity.findViewById(android.R.id.content), "Please Login First", Snackbar.LENGTH_LONG).setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AWSMobileClient.defaultMobileClient().getIdentityManager().signInOrSignUp(false, activity, new SignInHandler(new bapunulistener() {
                                    @Override
                                    public void hamojha(Activity activity, String loggedInWith) {
                                        activity.finish();
                                        IdentityProfile identityProfile = MyApplication.mobileClient.getIdentityProfile();
                                        userSession.setLoggedIn(activity, true);
                                        userSession.setUserName(activity, identityProfile.getUserName());
                                        userSession.setUserGender(activity, identityProfile.getUserGender());
                                        userSession.setUserEmail(activity, identityProfile.getUserEmail());

                                    }

                                    @Override
                                    public void namojna(Activity activity, String exception) {
                                        activity.finish();
                                        Toast.makeText(activity, exception, Toast.LENGTH_SHORT).show();

                                    }

                                }));
                            }
                        }).setActionTextColor(activity.getResources().getColor(com.pelridor.changer.virtual3dfacesimulator.R.color.colorAccent)).show();
                    }
                    break;

            }

        }

    }


}
