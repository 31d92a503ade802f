/*
 * Shows the rows of the Popular-Avatar table as cards with image, author, date, like count and
 * comment count, and handles every tap on a card. Tapping the image downloads it, parses the row's
 * accessories JSON, shows an interstitial ad and hands the bitmap to the static avatarLauncher
 * before finishing the hosting activity. Likes and comments are written straight to the
 * Popular-Avatar table with the async DynamoDB client. The card is updated first, the request is
 * sent, and on success the in-memory BitmapStrings row is changed to match; a failed like restores
 * the card. Signed-out users get a Snackbar that opens sign-in, and its handler stores the profile
 * in UserSession.
 */
package com.pelridor.changer.virtual3dfacesimulator.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.Point;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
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
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.pelridor.changer.virtual3dfacesimulator.Data.BitmapStrings;
import com.pelridor.changer.virtual3dfacesimulator.Data.Comments;
import com.pelridor.changer.virtual3dfacesimulator.MyApplication;
import com.pelridor.changer.virtual3dfacesimulator.R;
import com.pelridor.changer.virtual3dfacesimulator.Utils.AdsRepository;
import com.pelridor.changer.virtual3dfacesimulator.Utils.UserSession;
import com.pelridor.changer.virtual3dfacesimulator.callbacks.OnImageSavedListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class PopularAvatarAdapter extends RecyclerView.Adapter {
    /**
     * Static, filled in by MainActivity.onCreate; when it is null an image tap only closes the
     * progress dialog.
     */
    public static OnImageSavedListener avatarLauncher;
    Activity activity;
    /**
     * The list ExploreActivity loaded; successful likes and comments edit these row objects in
     * place, so a later rebind shows the new counts and like state.
     */
    ArrayList<BitmapStrings> avatars;
    DynamoDBMapper dynamoMapper;
    AmazonDynamoDBClient dynamoClient;
    AmazonS3 s3Client;

    /**
     * Requested in the constructor, so the first image tap can show it if it has finished loading.
     */
    InterstitialAd interstitialAd;
    String resPath;
    /**
     * One dialog serves all rows; the isShowing checks keep a second tap from showing it twice and
     * skip dismissing it when it isn't up.
     */
    ProgressDialog progressDialog;
    /**
     * Replaced on each image tap by the tapped row's parsed accessories and passed on to
     * avatarLauncher.
     */
    Map<Integer, String> accessories = new HashMap<>();
    UserSession userSession = new UserSession();
    /**
     * Backs the likes dialog; rebuilt from the row each time the like count is tapped.
     */
    ArrayList<String> likerNames;

    public PopularAvatarAdapter(Activity activity, ArrayList<BitmapStrings> avatars) {
        // The ad request starts as soon as the adapter exists, well before any row is tapped.
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getString(R.string.Admob_Intrestial));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        this.activity = activity;
        this.avatars = avatars;

        resPath = activity.getFilesDir().toString() + "/res";
        progressDialog = new ProgressDialog(activity, R.style.MyTheme);
        progressDialog.setMessage("Please Wait...");

        // Reuses the clients MyApplication built at app start, which exist before any activity
        // runs.
        dynamoClient = MyApplication.clients.ddb();
        s3Client = MyApplication.clients.s3Client();

        // Initialize mapper
        dynamoMapper = new DynamoDBMapper(dynamoClient);

    }

    /**
     * Copies the row's likes set into a new list, so the dialog's adapter never holds the model's
     * own set; the list is empty when the row has no likes, and its order follows the set's
     * iteration order.
     */
    private ArrayList<String> getLikerNames(int position) {
        ArrayList<String> likerNames = new ArrayList<>();

        if (avatars.get(position).getLikers_name() != null)
            likerNames.addAll(avatars.get(position).getLikers_name());

        return likerNames;

    }


    @Override
    public int getItemCount() {
        return avatars.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Delegates so the holder is this adapter's own ViewHolder type, which bindAvatar casts
        // back to.
        return inflateViewHolder(viewGroup, viewType);
    }

    /**
     * Every row uses avatar_single_row; viewType is ignored.
     */
    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.avatar_single_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindAvatar((ViewHolder) viewHolder, i);

    }

    public void bindAvatar(ViewHolder avatarViewHolder, int i) {
        int width, height;
        // The screen size is read on each bind. Example: on a 1080×1920 display the image is sized
        // 540 wide and 480 high.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;

        avatarViewHolder.avatarImage.getLayoutParams().width = width / 2;
        avatarViewHolder.avatarImage.getLayoutParams().height = height / 4;

        final BitmapStrings bitmapStrings = avatars.get(i);

        avatarViewHolder.createdText.setText(bitmapStrings.getCreated());

        // The URL is the base URL, then the row's bitmapString, then ".png"; a base ending in "/"
        // with bitmapString "a1" gives ".../a1.png". The icon shows until the download finishes,
        // and dontAnimate skips Glide's fade-in.
        Glide.with(activity)
                .load(AdsRepository.imageBaseUrl + bitmapStrings.getBitmapString() + ".png")
                .placeholder(R.drawable.icon)
                .dontAnimate()
                .into(avatarViewHolder.avatarImage);

        avatarViewHolder.userNameText.setText(bitmapStrings.getUser_name());

        // The counts are written as plain digit strings because the like, likes-dialog and comment
        // handlers read them back with Integer.parseInt or compare them with "0".
        try {

            if (bitmapStrings.getComments() != null) {
                avatarViewHolder.totalCommentsText.setText("" + bitmapStrings.getComments().size());
            } else {
                avatarViewHolder.totalCommentsText.setText("0");
            }
            if (bitmapStrings.getLikers_name() != null) {

                // The set is copied only to take its size.
                List<String> likerNames = new ArrayList<>(bitmapStrings.getLikers_name());
                avatarViewHolder.totalLikesText.setText("" + likerNames.size());
            } else {
                avatarViewHolder.totalLikesText.setText("0");

            }


        } catch (Exception e) {

        }
        // The tag, "liked" or "like", is the state the like handler reads to choose between
        // removing and adding. It starts from the likedOrNot flag that ExploreActivity set from
        // the signed-in user's name.
        if (bitmapStrings.isLikedOrNot()) {
            avatarViewHolder.likeButton.setImageResource(R.drawable.like);
            avatarViewHolder.likeButton.setTag("liked");

        } else {
            avatarViewHolder.likeButton.setImageResource(R.drawable.unlike);
            avatarViewHolder.likeButton.setTag("like");


        }

        // The share listener is rebuilt on every bind with the current row; the other listeners
        // are set once in ViewHolder and find their row through getAdapterPosition at click time.
        avatarViewHolder.shareButton.setOnClickListener(new ShareClickListener(this, bitmapStrings));
    }

    /**
     * One holder per card, with one click listener for its tappable views, dispatched on view id.
     * Every branch looks its row up with getAdapterPosition at the moment the tap or callback
     * happens.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView shareButton;
        ImageView avatarImage;
        ImageView likeButton;
        ImageView writeCommentButton;
        TextView totalLikesText;
        LinearLayout commentLayout;
        TextView createdText;
        TextView userNameText;
        TextInputEditText commentInput;
        TextView totalCommentsText;
        ImageView sendCommentButton;
        ImageView sendCommentIcon;

        public ViewHolder(View view) {
            super(view);

            shareButton = (ImageView) view.findViewById(R.id.share);
            avatarImage = (ImageView) view.findViewById(R.id.imageView);
            likeButton = (ImageView) view.findViewById(R.id.likeButton);
            writeCommentButton = (ImageView) view.findViewById(R.id.writeComment);
            sendCommentButton = (ImageView) view.findViewById(R.id.sendComment);
            totalLikesText = (TextView) view.findViewById(R.id.totalLikes);
            createdText = (TextView) view.findViewById(R.id.tv_created);
            userNameText = (TextView) view.findViewById(R.id.tv_user);
            totalCommentsText = (TextView) view.findViewById(R.id.totalCommnets);
            commentInput = (TextInputEditText) view.findViewById(R.id.comment_text_input);
            commentLayout = (LinearLayout) view.findViewById(R.id.comntlinearlayout);
            // sendCommentButton and sendCommentIcon both find R.id.sendComment, so they are the
            // same view; the click listener is attached through sendCommentIcon.
            sendCommentIcon = (ImageView) view.findViewById(R.id.sendComment);

            writeCommentButton.setOnClickListener(this);
            sendCommentIcon.setOnClickListener(this);
            totalLikesText.setOnClickListener(this);
            totalCommentsText.setOnClickListener(this);
            likeButton.setOnClickListener(this);
            avatarImage.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.imageView:

                    // Made non-cancelable, so the user waits through the download and the ad
                    // before the screen closes.
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                        progressDialog.setCancelable(false);
                    }
                    try {
                        // asBitmap with a SimpleTarget delivers the decoded Bitmap to
                        // onResourceReady instead of showing it in a view.
                        Glide.with(activity)
                                .load(AdsRepository.imageBaseUrl + avatars.get(getAdapterPosition()).getBitmapString() + ".png")
                                .asBitmap()
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(final Bitmap bitmap, GlideAnimation transition) {

                                        try {
                                            // Reset first, so a row without accessories passes an
                                            // empty map rather than the previous row's.
                                            accessories = new HashMap<>();

                                            if (avatars.get(getAdapterPosition()).getAccessories() != null) {

                                                Gson gson = new Gson();
                                                // The TypeToken makes Gson turn the JSON object's
                                                // keys into Integers: {"1":"hat","2":"glasses"}
                                                // becomes {1=hat, 2=glasses}. Malformed JSON throws
                                                // and ends in onLoadFailed.
                                                accessories = gson.fromJson(avatars.get(getAdapterPosition()).getAccessories(), new TypeToken<HashMap<Integer, String>>() {
                                                }.getType());
                                            }

                                            if (avatarLauncher != null) {


                                                // When the constructor's ad is ready it is shown,
                                                // and the handover waits until the ad closes or
                                                // fails.
                                                if (interstitialAd != null && interstitialAd.isLoaded()) {
                                                    interstitialAd.show();
                                                    interstitialAd.setAdListener(new AdListener() {
                                                        @Override
                                                        public void onAdClosed() {
                                                            super.onAdClosed();
                                                            // Hands over the audio path as folderName, along
                                                            // with the bitmap and the accessories, plus the
                                                            // table name as title and the row index as
                                                            // description.
                                                            avatarLauncher.onImageSaved(avatars.get(getAdapterPosition()).getAuidioPath(), bitmap, accessories, "Popular-Avatar", avatars.get(getAdapterPosition()).getIndex());
                                                            if (progressDialog.isShowing())
                                                                progressDialog.dismiss();
                                                            // Closing the hosting activity returns to the
                                                            // MainActivity that displays the handed-over avatar.
                                                            activity.finish();

                                                        }

                                                        @Override
                                                        public void onAdFailedToLoad(int i) {

                                                            // A failure reported for the shown ad hands the
                                                            // avatar over the same way, so the user isn't left
                                                            // behind the progress dialog.
                                                            avatarLauncher.onImageSaved(avatars.get(getAdapterPosition()).getAuidioPath(), bitmap, accessories, "Popular-Avatar", avatars.get(getAdapterPosition()).getIndex());
                                                            if (progressDialog.isShowing())
                                                                progressDialog.dismiss();
                                                            activity.finish();
                                                        }
                                                    });
                                                } else {


                                                    // With no ready ad, a fresh one is requested and
                                                    // shows itself if it loads. The avatar is still
                                                    // handed over and the activity finished at once,
                                                    // without waiting for it.
                                                    final InterstitialAd ad = new InterstitialAd(activity);
                                                    ad.setAdUnitId(activity.getString(R.string.Admob_Intrestial));
                                                    AdRequest adRequest = new AdRequest.Builder().build();
                                                    ad.loadAd(adRequest);

                                                    ad.setAdListener(new AdListener() {
                                                        @Override
                                                        public void onAdLoaded() {
                                                            // isLoaded is checked again, so show is only called
                                                            // on a loaded ad.
                                                            if (ad.isLoaded()) ad.show();
                                                        }

                                                        @Override
                                                        public void onAdFailedToLoad(int i) {

                                                        }
                                                    });

                                                    avatarLauncher.onImageSaved(avatars.get(getAdapterPosition()).getAuidioPath(), bitmap, accessories, "Popular-Avatar", avatars.get(getAdapterPosition()).getIndex());
                                                    if (progressDialog.isShowing())
                                                        progressDialog.dismiss();
                                                    activity.finish();
                                                }

                                            } else if (progressDialog.isShowing())
                                                progressDialog.dismiss();
                                        } catch (Exception e) {
                                            // Any exception in this handler goes to onLoadFailed,
                                            // so the user gets the same toast and the dialog
                                            // closes.
                                            onLoadFailed(e, null);
                                        }

                                    }

                                    // Glide calls this when the image can't be downloaded or
                                    // decoded.
                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        Toast.makeText(activity, "Something Went Wrong. Please Try Again.", Toast.LENGTH_SHORT).show();
                                        if (progressDialog.isShowing())
                                            progressDialog.dismiss();
                                    }
                                });
                    } catch (Exception e) {
                        // Exceptions thrown while starting the request get the same toast and
                        // dismissal.
                        Toast.makeText(activity, "Something Went Wrong. Please Try Again.", Toast.LENGTH_SHORT).show();
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                    break;


                case R.id.likeButton:

                    // The async client keeps the network call off the main thread. Its callbacks
                    // arrive on an SDK worker thread, hence the runOnUiThread calls below.
                    AmazonDynamoDBAsyncClient ddb = MyApplication.clients.addb();

                    if (userSession.isLoggedIn(activity)) {

                        // The tag decides the direction: "liked" means this tap removes the like,
                        // anything else adds it.
                        if (likeButton.getTag().toString().equalsIgnoreCase("liked")) {

                            // Not clickable until the request completes, so a second tap can't
                            // start an overlapping update. The card changes first and is corrected
                            // on error.
                            likeButton.setClickable(false);
                            likeButton.setImageResource(R.drawable.unlike);
                            likeButton.setTag("like");


                            // i is the count before the tap, and the handlers capture it to
                            // restore it. Example: "5" shows 4 now and goes back to 5 if the
                            // request fails.
                            int i = Integer.parseInt(totalLikesText.getText().toString());
                            totalLikesText.setText("" + (i - 1));
                            // The row is addressed by its string hash key index.
                            Map<String, AttributeValue> key = new HashMap<String, AttributeValue>();
                            key.put("index",
                                    new AttributeValue()
                                            .withS(avatars.get(getAdapterPosition()).getIndex()));

                            UpdateItemRequest updateItemRequest = new UpdateItemRequest();
                            updateItemRequest.setTableName("Popular-Avatar");
                            updateItemRequest.setKey(key);
                            // DELETE on a string set removes the given names, and removing a name
                            // not in the set changes nothing. A set left empty is removed from the
                            // item, since DynamoDB stores no empty sets.
                            updateItemRequest.setUpdateExpression("DELETE likes :l");

                            Map<String, AttributeValue> expressionAttributeValues = new HashMap<String, AttributeValue>();

                            // A one-element string set holding the signed-in user's name.
                            expressionAttributeValues.put(":l", new AttributeValue().withSS(new HashSet<String>(Arrays.asList(userSession.getUserName(activity)))));
                            updateItemRequest.setExpressionAttributeValues(expressionAttributeValues);

                            ddb.updateItemAsync(updateItemRequest, new AsyncHandler<UpdateItemRequest, UpdateItemResult>() {
                                @Override
                                public void onError(Exception e) {
                                    // On ConditionalCheckFailedException the card is left unliked
                                    // with the lowered count; any other error puts back the liked
                                    // look and the count i.
                                    if (e instanceof ConditionalCheckFailedException) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                likeButton.setClickable(true);
                                                likeButton.setImageResource(R.drawable.unlike);
                                                likeButton.setTag("like");


                                            }
                                        });

                                    } else {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                likeButton.setClickable(true);
                                                likeButton.setImageResource(R.drawable.like);
                                                likeButton.setTag("liked");
                                                // i is the count read before the tap, so the card
                                                // shows its old value again.
                                                totalLikesText.setText("" + i);

                                            }
                                        });
                                    }
                                    e.printStackTrace();
                                }

                                @Override
                                public void onSuccess(UpdateItemRequest request, final UpdateItemResult updateItemResult) {

                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            // getAdapterPosition returns -1 when the card no
                                            // longer shows a row, and then the model is left as it
                                            // is. Otherwise the user's name leaves the row's set
                                            // and likedOrNot is cleared, matching what was
                                            // written.
                                            if (getAdapterPosition() >= 0 && avatars.get(getAdapterPosition()).getLikers_name() != null) {

                                                avatars.get(getAdapterPosition()).getLikers_name().remove(userSession.getUserName(activity));
                                                avatars.get(getAdapterPosition()).setLikedOrNot(false);
                                            }
                                            // Clickable again only now, so the next tap sees the
                                            // finished state.
                                            likeButton.setClickable(true);


                                        }
                                    });

                                }
                            });
                        } else {
                            // The like path follows the same order: the button is disabled, the
                            // look and count change, then the request goes out.
                            likeButton.setClickable(false);
                            likeButton.setImageResource(R.drawable.like);
                            likeButton.setTag("liked");

                            // Example: "5" shows 6 now and goes back to 5 on error.
                            int i = Integer.parseInt(totalLikesText.getText().toString());
                            totalLikesText.setText("" + (i + 1));


                            Map<String, AttributeValue> key = new HashMap<String, AttributeValue>();
                            key.put("index",
                                    new AttributeValue()
                                            .withS(avatars.get(getAdapterPosition()).getIndex()));

                            UpdateItemRequest updateItemRequest = new UpdateItemRequest();
                            updateItemRequest.setTableName("Popular-Avatar");
                            updateItemRequest.setKey(key);
                            // ADD on a string set unions in the given names and creates the likes
                            // attribute when the row has none; a name already present leaves the
                            // set unchanged.
                            updateItemRequest.setUpdateExpression("ADD likes :l");

                            Map<String, AttributeValue> expressionAttributeValues = new HashMap<String, AttributeValue>();

                            expressionAttributeValues.put(":l", new AttributeValue().withSS(new HashSet<String>(Arrays.asList(userSession.getUserName(activity)))));
                            updateItemRequest.setExpressionAttributeValues(expressionAttributeValues);

                            ddb.updateItemAsync(updateItemRequest, new AsyncHandler<UpdateItemRequest, UpdateItemResult>() {
                                @Override
                                public void onError(Exception e) {
                                    // Every error puts back the unliked look and the count i.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            likeButton.setClickable(true);
                                            likeButton.setImageResource(R.drawable.unlike);
                                            likeButton.setTag("like");
                                            totalLikesText.setText("" + i);

                                        }
                                    });

                                    e.printStackTrace();
                                }

                                @Override
                                public void onSuccess(UpdateItemRequest request, final UpdateItemResult updateItemResult) {

                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            if (getAdapterPosition() >= 0) {
                                                // A row that had no likes gets a new set holding
                                                // just this user.
                                                if (avatars.get(getAdapterPosition()).getLikers_name() != null) {
                                                    avatars.get(getAdapterPosition()).getLikers_name().add(userSession.getUserName(activity));
                                                } else
                                                    avatars.get(getAdapterPosition()).setLikers_name(new HashSet<String>(Arrays.asList(userSession.getUserName(activity))));

                                                avatars.get(getAdapterPosition()).setLikedOrNot(true);
                                            }

                                            likeButton.setClickable(true);
                                        }
                                    });
                                }
                            });

                        }
                    } else {
                        // Signed-out users get a Snackbar whose OK starts sign-in; the tap that
                        // led here is not repeated after signing in.
                        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), "Please Login First", Snackbar.LENGTH_LONG)
                                .setAction("OK", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        // signInOrSignUp receives a SignInHandler wrapping the two
                                        // callbacks below, each of which gets the activity to
                                        // finish.
                                        AWSMobileClient.defaultMobileClient().getIdentityManager().signInOrSignUp(false, activity, new SignInHandler(new bapunulistener() {
                                            @Override
                                            public void hamojha(Activity mactivity, String message) {
                                                // hamojha finishes the activity it is given and
                                                // stores the identity profile, so the next tap
                                                // passes isLoggedIn.
                                                mactivity.finish();
                                                IdentityProfile profile = MyApplication.mobileClient.getIdentityProfile();

                                                // logged_in, name, gender and email are all written
                                                // with apply, so they are readable at once.
                                                userSession.setLoggedIn(mactivity, true);

                                                userSession.setUserName(mactivity, profile.getUserName());
                                                userSession.setUserGender(mactivity, profile.getUserGender());

                                                userSession.setUserEmail(mactivity, profile.getUserEmail());
                                            }

                                            @Override
                                            public void namojna(Activity mactivity, String message) {
                                                // namojna finishes the activity it is given and
                                                // shows the message as a toast, leaving the user
                                                // signed out.
                                                mactivity.finish();
                                                Toast.makeText(mactivity, message, Toast.LENGTH_SHORT).show();
                                            }
                                        }));


                                    }
                                });

                        snackbar.setActionTextColor(activity.getResources().getColor(R.color.colorAccent))
                                .show();

                    }
                    break;


                case R.id.totalLikes:

                    // Both the model and the card text gate the dialog, and they can differ while
                    // a like request is in flight, because the text changes before the model does.
                    if (avatars.get(getAdapterPosition()).getLikers_name() != null && !totalLikesText.getText().toString().equals("0")) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View dialogView = inflater.inflate(R.layout.likes_dialog, null);
                        builder.setView(dialogView);
                        ListView listView = (ListView) dialogView.findViewById(R.id.dialog_likes_listview);
                        // Rebuilt from the model on each open, so names added or removed by
                        // finished like requests show up.
                        likerNames = getLikerNames(getAdapterPosition());
                        // ArrayAdapter shows each name through toString in simple_list_items rows.
                        ArrayAdapter arrayAdapter = new ArrayAdapter<>(activity, R.layout.simple_list_items, likerNames);

                        // An empty set, as after the last like was removed locally, shows no
                        // dialog.
                        if (likerNames.size() != 0) {
                            listView.setAdapter(arrayAdapter);

                            final AlertDialog alertDialog = builder.create();

                            int width, height;

                            // Stretch the dialog over the whole screen
                            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                                Display mDisplay = wm.getDefaultDisplay();
                                width = mDisplay.getWidth();
                                height = mDisplay.getHeight();
                            } else {
                                Point size = new Point();
                                Display d = wm.getDefaultDisplay();
                                d.getSize(size);

                                width = size.x;
                                height = size.y;
                            }


                            // Copies the window's current attributes and overrides only width and
                            // height, so the dialog takes the full display size, such as
                            // 1080×1920, and keeps its other settings.
                            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                            lp.copyFrom(alertDialog.getWindow().getAttributes());
                            lp.width = width;
                            lp.height = height;
                            alertDialog.getWindow().setAttributes(lp);


                            alertDialog.getWindow().setGravity(Gravity.CENTER);

                            alertDialog.show();

                        }
                    }

                    break;
                case R.id.writeComment:
                    // The write button toggles the comment input row between visible and gone.
                    if (commentLayout.getVisibility() == View.VISIBLE) {
                        commentLayout.setVisibility(View.GONE);
                    } else {
                        commentLayout.setVisibility(View.VISIBLE);
                    }

                    break;
                case R.id.totalCommnets:

                    // A count other than "0" means a non-null comments list: bindAvatar writes "0"
                    // for null, and a sent comment creates the list before the count goes up.
                    if (!totalCommentsText.getText().toString().equals("0")) {

                        // CommentAdapter gets a copy, so the model's own list isn't handed to the
                        // dialog.
                        ArrayList<Comments> likerNames = new ArrayList<>(avatars.get(getAdapterPosition()).getComments());

                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View dialogView = inflater.inflate(R.layout.custom_dialog_like, null);
                        builder.setView(dialogView);
                        ListView listView = (ListView) dialogView.findViewById(R.id.list);
                        CommentAdapter commentAdapter = new CommentAdapter(activity, R.layout.comment_list_row, likerNames);
                        listView.setAdapter(commentAdapter);
                        final AlertDialog alertDialog = builder.create();
                        // Centered, then sized to the full display as in the likes dialog.
                        alertDialog.getWindow().setGravity(Gravity.CENTER);

                        int width, height;

                        // Stretch the dialog over the whole screen
                        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                            Display mDisplay = wm.getDefaultDisplay();
                            width = mDisplay.getWidth();
                            height = mDisplay.getHeight();
                        } else {
                            Point size = new Point();
                            Display d = wm.getDefaultDisplay();
                            d.getSize(size);

                            width = size.x;
                            height = size.y;
                        }


                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.copyFrom(alertDialog.getWindow().getAttributes());
                        lp.width = width;
                        lp.height = height;
                        alertDialog.getWindow().setAttributes(lp);

                        alertDialog.show();

                    }


                    break;


                case R.id.sendComment:


                    // The keyboard is hidden first, whether or not the comment is sent.
                    if (commentInput != null) {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
                    }


                    if (userSession.isLoggedIn(activity)) {
                        // Empty input only collapses the row; text made of spaces is sent
                        // unchanged.
                        if (!commentInput.getText().toString().equals("")) {

                            AmazonDynamoDBAsyncClient dynamoDBClient = MyApplication.clients.addb();
                            // The text is read once and used both for the request and for the
                            // local Comments copy.
                            String newComment = commentInput.getText().toString();

                            UpdateItemRequest itemRequest = new UpdateItemRequest();
                            itemRequest.setTableName("Popular-Avatar");

                            Map<String, AttributeValue> key = new HashMap<>();
                            key.put("index", new AttributeValue().withS(avatars.get(getAdapterPosition()).getIndex()));

                            itemRequest.setKey(key);
                            // A row without comments starts its list with this one.
                            itemRequest.setUpdateExpression("SET comments = list_append(if_not_exists(comments,:e),:c)");
                            // The keys username and comment are the attribute names of Comments,
                            // so the mapper reads this entry back as a Comments object on the next
                            // scan.
                            Map<String, AttributeValue> commentMap = new HashMap<>();
                            commentMap.put("username", new AttributeValue().withS(userSession.getUserName(activity)));

                            commentMap.put("comment", new AttributeValue().withS(newComment));
                            // The local copy that joins the row's list once the write succeeds.
                            final Comments comment = new Comments(userSession.getUserName(activity), newComment);

                            Map<String, AttributeValue> expressionAttributeValues = new HashMap<>();
                            // list_append joins two lists, so :c wraps the single comment map in a
                            // one-element list; :e is the empty list used when the row has no
                            // comments yet.
                            expressionAttributeValues.put(":c", new AttributeValue().withL(new AttributeValue().withM(commentMap)));
                            expressionAttributeValues.put(":e", new AttributeValue().withL(new ArrayList<AttributeValue>()));

                            itemRequest.withExpressionAttributeValues(expressionAttributeValues);


                            // Callbacks arrive on an SDK worker thread; only the view changes are
                            // posted to the UI thread.
                            dynamoDBClient.updateItemAsync(itemRequest, new AsyncHandler<UpdateItemRequest, UpdateItemResult>() {
                                @Override
                                public void onError(Exception e) {
                                    // Errors are only logged; the input keeps its text, so the
                                    // user can send again.
                                    e.printStackTrace();
                                }

                                @Override
                                public void onSuccess(UpdateItemRequest request, UpdateItemResult updateItemResult) {

                                    // The model is updated here on the callback thread, before the
                                    // UI work is posted. A value of -1 from getAdapterPosition
                                    // means the card no longer shows a row, and the model is then
                                    // left alone.
                                    if (getAdapterPosition() >= 0) {
                                        if (avatars.get(getAdapterPosition()).getComments() == null)
                                            avatars.get(getAdapterPosition()).setComments(new ArrayList<Comments>());
                                        avatars.get(getAdapterPosition()).getComments().add(comment);
                                    }


                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            commentInput.setText("");
                                            commentLayout.setVisibility(View.GONE);
                                            // Example: "2" becomes "3". The text is cleared and
                                            // the row collapsed only after the write has
                                            // succeeded.
                                            int i = Integer.parseInt(totalCommentsText.getText().toString());
                                            totalCommentsText.setText("" + (i + 1));

                                        }
                                    });
                                }
                            });


                        } else commentLayout.setVisibility(View.GONE);
                    } else {
                        // Same sign-in prompt and profile storing as for the like button.
                        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), "Please Login First", Snackbar.LENGTH_LONG)
                                .setAction("OK", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        AWSMobileClient.defaultMobileClient().getIdentityManager().signInOrSignUp(false, activity, new SignInHandler(new bapunulistener() {
                                            @Override
                                            public void hamojha(Activity mactivity, String message) {
                                                mactivity.finish();
                                                IdentityProfile profile = MyApplication.mobileClient.getIdentityProfile();

                                                userSession.setLoggedIn(mactivity, true);

                                                userSession.setUserName(mactivity, profile.getUserName());
                                                userSession.setUserGender(mactivity, profile.getUserGender());

                                                userSession.setUserEmail(mactivity, profile.getUserEmail());
                                            }

                                            @Override
                                            public void namojna(Activity mactivity, String message) {
                                                mactivity.finish();
                                                Toast.makeText(mactivity, message, Toast.LENGTH_SHORT).show();
                                            }
                                        }));


                                    }
                                });

                        snackbar.setActionTextColor(activity.getResources().getColor(R.color.colorAccent))
                                .show();

                    }

                    break;
                default:
                    break;
            }
        }
    }

}
