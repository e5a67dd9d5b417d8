/*
 * Binds the views of the live match detail layout to typed, final fields so callers never do their
 * own id lookups. Callers either inflate the layout with one of the two inflate methods or pass an
 * already inflated root to bind. Both paths end in bind, which looks up every required id under
 * the root and hands all 36 views to the private constructor at once. If any required view is
 * absent, no instance is built and bind throws instead, so every instance holds a non-null
 * reference in each field. The root view must be a ConstraintLayout.
 */
package com.example.streamindia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.streamindia.BubbleLoader;
import com.example.streamindia.R;
import com.google.android.material.chip.ChipGroup;

/**
 * Instances come only from bind, because the constructor is private. The fields are final, so the
 * set of bound views never changes after creation.
 */
public final class ActivityLiveMatchDetailBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot to meet the ViewBinding contract. It is the same
   * object that bind received, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView animeBanner;

  @NonNull
  public final ImageView avatar1;

  @NonNull
  public final ImageView avatar2;

  @NonNull
  public final LinearLayout avatarsContainer;

  @NonNull
  public final ImageButton btnShareApp;

  @NonNull
  public final ImageButton btnTelegram;

  /**
   * Typed as the project's own BubbleLoader class. The view under this id must be that class or a
   * subclass, or the typed assignment in bind fails with a ClassCastException before the null
   * check is reached.
   */
  @NonNull
  public final BubbleLoader bubbleLoader;

  @NonNull
  public final LinearLayout chatBar;

  @NonNull
  public final ImageButton chatCloseButton;

  @NonNull
  public final FrameLayout chatContainer;

  @NonNull
  public final EditText chatMessageInput;

  @NonNull
  public final RecyclerView chatRecyclerView;

  @NonNull
  public final TextView chatTitle;

  @NonNull
  public final TextView emptyChatText;

  @NonNull
  public final ImageButton filterBtn;

  @NonNull
  public final FrameLayout fullscreenContainer;

  /**
   * The field is named in camel case while the layout id it comes from is ic_chat. The same split
   * holds for icDislike (ic_dislike) and icLike (ic_like), so searching the layout for the field
   * name will not find these views.
   */
  @NonNull
  public final ImageView icChat;

  @NonNull
  public final ImageView icDislike;

  @NonNull
  public final ImageView icLike;

  @NonNull
  public final ImageView imgTeamLeft;

  @NonNull
  public final ImageView imgTeamRight;

  @NonNull
  public final ProgressBar loadingSpinner;

  @NonNull
  public final ImageButton lockOverlay;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final LinearLayout noStreamLayout;

  @NonNull
  public final LinearLayout otherMatchesContainer;

  @NonNull
  public final FrameLayout playerContainer;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final TextView quizQuestion;

  @NonNull
  public final ImageView sendMessageButton;

  /**
   * Declared as plain View, so a widget of any type under this id binds without a cast failure.
   */
  @NonNull
  public final View serverStatusDot;

  @NonNull
  public final TextView serverStatusText;

  @NonNull
  public final ChipGroup serversChipGroup;

  @NonNull
  public final TextView tvTeamLeft;

  @NonNull
  public final TextView tvTeamRight;

  @NonNull
  public final TextView watchCount;

  /**
   * Only stores references. bind is the sole caller and has already rejected every null, so no
   * checks are repeated here.
   */
  private ActivityLiveMatchDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView animeBanner, @NonNull ImageView avatar1, @NonNull ImageView avatar2,
      @NonNull LinearLayout avatarsContainer, @NonNull ImageButton btnShareApp,
      @NonNull ImageButton btnTelegram, @NonNull BubbleLoader bubbleLoader,
      @NonNull LinearLayout chatBar, @NonNull ImageButton chatCloseButton,
      @NonNull FrameLayout chatContainer, @NonNull EditText chatMessageInput,
      @NonNull RecyclerView chatRecyclerView, @NonNull TextView chatTitle,
      @NonNull TextView emptyChatText, @NonNull ImageButton filterBtn,
      @NonNull FrameLayout fullscreenContainer, @NonNull ImageView icChat,
      @NonNull ImageView icDislike, @NonNull ImageView icLike, @NonNull ImageView imgTeamLeft,
      @NonNull ImageView imgTeamRight, @NonNull ProgressBar loadingSpinner,
      @NonNull ImageButton lockOverlay, @NonNull NestedScrollView nestedScrollView,
      @NonNull LinearLayout noStreamLayout, @NonNull LinearLayout otherMatchesContainer,
      @NonNull FrameLayout playerContainer, @NonNull PlayerView playerView,
      @NonNull TextView quizQuestion, @NonNull ImageView sendMessageButton,
      @NonNull View serverStatusDot, @NonNull TextView serverStatusText,
      @NonNull ChipGroup serversChipGroup, @NonNull TextView tvTeamLeft,
      @NonNull TextView tvTeamRight, @NonNull TextView watchCount) {
    this.rootView = rootView;
    this.animeBanner = animeBanner;
    this.avatar1 = avatar1;
    this.avatar2 = avatar2;
    this.avatarsContainer = avatarsContainer;
    this.btnShareApp = btnShareApp;
    this.btnTelegram = btnTelegram;
    this.bubbleLoader = bubbleLoader;
    this.chatBar = chatBar;
    this.chatCloseButton = chatCloseButton;
    this.chatContainer = chatContainer;
    this.chatMessageInput = chatMessageInput;
    this.chatRecyclerView = chatRecyclerView;
    this.chatTitle = chatTitle;
    this.emptyChatText = emptyChatText;
    this.filterBtn = filterBtn;
    this.fullscreenContainer = fullscreenContainer;
    this.icChat = icChat;
    this.icDislike = icDislike;
    this.icLike = icLike;
    this.imgTeamLeft = imgTeamLeft;
    this.imgTeamRight = imgTeamRight;
    this.loadingSpinner = loadingSpinner;
    this.lockOverlay = lockOverlay;
    this.nestedScrollView = nestedScrollView;
    this.noStreamLayout = noStreamLayout;
    this.otherMatchesContainer = otherMatchesContainer;
    this.playerContainer = playerContainer;
    this.playerView = playerView;
    this.quizQuestion = quizQuestion;
    this.sendMessageButton = sendMessageButton;
    this.serverStatusDot = serverStatusDot;
    this.serverStatusText = serverStatusText;
    this.serversChipGroup = serversChipGroup;
    this.tvTeamLeft = tvTeamLeft;
    this.tvTeamRight = tvTeamRight;
    this.watchCount = watchCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLiveMatchDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root element's layout parameters are not resolved against any container,
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveMatchDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching is wanted. With true,
    // LayoutInflater.inflate would return the parent rather than the layout root. Passing parent
    // here still lets the root's layout parameters be generated for that parent.
    View root = inflater.inflate(R.layout.activity_live_match_detail, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView throws a
    // NullPointerException. The root is added only after inflation, so bind below still receives
    // the layout root.
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing view surfaces here as an exception from bind. By then the root may already have
    // been added to parent.
    return bind(root);
  }

  /**
   * Works on any view tree built from this layout, whether it came from inflate above or was
   * inflated elsewhere.
   */
  @NonNull
  public static ActivityLiveMatchDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is reassigned before each lookup so that it still names the failing view after a break.
    // Lookups run in field-name order, so if avatar1 and chatBar are both absent, only avatar1 is
    // reported.
    missingId: {
      id = R.id.animeBanner;
      // findChildViewById searches under rootView and returns null when no view carries the id.
      // The result is then checked against the declared local type, so a view of another type
      // fails with a ClassCastException rather than a missing-view error.
      ImageView animeBanner = ViewBindings.findChildViewById(rootView, id);
      if (animeBanner == null) {
        break missingId;
      }

      id = R.id.avatar1;
      ImageView avatar1 = ViewBindings.findChildViewById(rootView, id);
      if (avatar1 == null) {
        break missingId;
      }

      id = R.id.avatar2;
      ImageView avatar2 = ViewBindings.findChildViewById(rootView, id);
      if (avatar2 == null) {
        break missingId;
      }

      id = R.id.avatarsContainer;
      LinearLayout avatarsContainer = ViewBindings.findChildViewById(rootView, id);
      if (avatarsContainer == null) {
        break missingId;
      }

      id = R.id.btnShareApp;
      ImageButton btnShareApp = ViewBindings.findChildViewById(rootView, id);
      if (btnShareApp == null) {
        break missingId;
      }

      id = R.id.btnTelegram;
      ImageButton btnTelegram = ViewBindings.findChildViewById(rootView, id);
      if (btnTelegram == null) {
        break missingId;
      }

      id = R.id.bubbleLoader;
      BubbleLoader bubbleLoader = ViewBindings.findChildViewById(rootView, id);
      if (bubbleLoader == null) {
        break missingId;
      }

      id = R.id.chatBar;
      LinearLayout chatBar = ViewBindings.findChildViewById(rootView, id);
      if (chatBar == null) {
        break missingId;
      }

      id = R.id.chatCloseButton;
      ImageButton chatCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (chatCloseButton == null) {
        break missingId;
      }

      id = R.id.chatContainer;
      FrameLayout chatContainer = ViewBindings.findChildViewById(rootView, id);
      if (chatContainer == null) {
        break missingId;
      }

      id = R.id.chatMessageInput;
      EditText chatMessageInput = ViewBindings.findChildViewById(rootView, id);
      if (chatMessageInput == null) {
        break missingId;
      }

      id = R.id.chatRecyclerView;
      RecyclerView chatRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (chatRecyclerView == null) {
        break missingId;
      }

      id = R.id.chatTitle;
      TextView chatTitle = ViewBindings.findChildViewById(rootView, id);
      if (chatTitle == null) {
        break missingId;
      }

      id = R.id.emptyChatText;
      TextView emptyChatText = ViewBindings.findChildViewById(rootView, id);
      if (emptyChatText == null) {
        break missingId;
      }

      id = R.id.filterBtn;
      ImageButton filterBtn = ViewBindings.findChildViewById(rootView, id);
      if (filterBtn == null) {
        break missingId;
      }

      id = R.id.fullscreenContainer;
      FrameLayout fullscreenContainer = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenContainer == null) {
        break missingId;
      }

      id = R.id.ic_chat;
      ImageView icChat = ViewBindings.findChildViewById(rootView, id);
      if (icChat == null) {
        break missingId;
      }

      id = R.id.ic_dislike;
      ImageView icDislike = ViewBindings.findChildViewById(rootView, id);
      if (icDislike == null) {
        break missingId;
      }

      id = R.id.ic_like;
      ImageView icLike = ViewBindings.findChildViewById(rootView, id);
      if (icLike == null) {
        break missingId;
      }

      id = R.id.imgTeamLeft;
      ImageView imgTeamLeft = ViewBindings.findChildViewById(rootView, id);
      if (imgTeamLeft == null) {
        break missingId;
      }

      id = R.id.imgTeamRight;
      ImageView imgTeamRight = ViewBindings.findChildViewById(rootView, id);
      if (imgTeamRight == null) {
        break missingId;
      }

      id = R.id.loadingSpinner;
      ProgressBar loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      id = R.id.lockOverlay;
      ImageButton lockOverlay = ViewBindings.findChildViewById(rootView, id);
      if (lockOverlay == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.noStreamLayout;
      LinearLayout noStreamLayout = ViewBindings.findChildViewById(rootView, id);
      if (noStreamLayout == null) {
        break missingId;
      }

      id = R.id.otherMatchesContainer;
      LinearLayout otherMatchesContainer = ViewBindings.findChildViewById(rootView, id);
      if (otherMatchesContainer == null) {
        break missingId;
      }

      id = R.id.playerContainer;
      FrameLayout playerContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerContainer == null) {
        break missingId;
      }

      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.quizQuestion;
      TextView quizQuestion = ViewBindings.findChildViewById(rootView, id);
      if (quizQuestion == null) {
        break missingId;
      }

      id = R.id.sendMessageButton;
      ImageView sendMessageButton = ViewBindings.findChildViewById(rootView, id);
      if (sendMessageButton == null) {
        break missingId;
      }

      id = R.id.serverStatusDot;
      View serverStatusDot = ViewBindings.findChildViewById(rootView, id);
      if (serverStatusDot == null) {
        break missingId;
      }

      id = R.id.serverStatusText;
      TextView serverStatusText = ViewBindings.findChildViewById(rootView, id);
      if (serverStatusText == null) {
        break missingId;
      }

      id = R.id.serversChipGroup;
      ChipGroup serversChipGroup = ViewBindings.findChildViewById(rootView, id);
      if (serversChipGroup == null) {
        break missingId;
      }

      id = R.id.tvTeamLeft;
      TextView tvTeamLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvTeamLeft == null) {
        break missingId;
      }

      id = R.id.tvTeamRight;
      TextView tvTeamRight = ViewBindings.findChildViewById(rootView, id);
      if (tvTeamRight == null) {
        break missingId;
      }

      id = R.id.watchCount;
      TextView watchCount = ViewBindings.findChildViewById(rootView, id);
      if (watchCount == null) {
        break missingId;
      }

      // Reached only when all 36 lookups succeeded. The cast of rootView is checked only here, so
      // a root that is not a ConstraintLayout fails with a ClassCastException after every child
      // was found.
      return new ActivityLiveMatchDetailBinding((ConstraintLayout) rootView, animeBanner, avatar1,
          avatar2, avatarsContainer, btnShareApp, btnTelegram, bubbleLoader, chatBar,
          chatCloseButton, chatContainer, chatMessageInput, chatRecyclerView, chatTitle,
          emptyChatText, filterBtn, fullscreenContainer, icChat, icDislike, icLike, imgTeamLeft,
          imgTeamRight, loadingSpinner, lockOverlay, nestedScrollView, noStreamLayout,
          otherMatchesContainer, playerContainer, playerView, quizQuestion, sendMessageButton,
          serverStatusDot, serverStatusText, serversChipGroup, tvTeamLeft, tvTeamRight, watchCount);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/name form, so the message ends in, for example, id/avatar1 instead of a bare
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null keeps the @NonNull promise of bind and both inflate
    // methods: callers never receive a partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
