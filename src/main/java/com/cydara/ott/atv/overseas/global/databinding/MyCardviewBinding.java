/*
 * Binds the content card layout to typed fields covering the poster area, the title and episode
 * texts, the image, the see-more controls and a nested top-ten section. Both inflate methods
 * inflate my_cardview and pass it to bind. bind resolves eleven children by id in field order and
 * exits at the first one absent, throwing NullPointerException with its resource name. The top-ten
 * child is kept as its own ItemTopTenBinding instead of a raw view.
 */
package com.cydara.ott.atv.overseas.global.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.customview.RoundedImageView;

public final class MyCardviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout contentView;

  @NonNull
  public final RelativeLayout cvLayout;

  @NonNull
  public final LinearLayout cvPost;

  @NonNull
  public final TextView episodeNo;

  @NonNull
  public final RelativeLayout infoField;

  @NonNull
  public final ImageView ivSeeMore;

  /**
   * This field holds a binding, not a view, so the included section's views are reached through
   * it.
   */
  @NonNull
  public final ItemTopTenBinding layoutTopTen;

  @NonNull
  public final LinearLayout llSeeMore;

  @NonNull
  public final RoundedImageView mainImage;

  @NonNull
  public final LinearLayout seeMore;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvSeeMore;

  private MyCardviewBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout contentView, @NonNull RelativeLayout cvLayout,
      @NonNull LinearLayout cvPost, @NonNull TextView episodeNo, @NonNull RelativeLayout infoField,
      @NonNull ImageView ivSeeMore, @NonNull ItemTopTenBinding layoutTopTen,
      @NonNull LinearLayout llSeeMore, @NonNull RoundedImageView mainImage,
      @NonNull LinearLayout seeMore, @NonNull TextView title, @NonNull TextView tvSeeMore) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.cvLayout = cvLayout;
    this.cvPost = cvPost;
    this.episodeNo = episodeNo;
    this.infoField = infoField;
    this.ivSeeMore = ivSeeMore;
    this.layoutTopTen = layoutTopTen;
    this.llSeeMore = llSeeMore;
    this.mainImage = mainImage;
    this.seeMore = seeMore;
    this.title = title;
    this.tvSeeMore = tvSeeMore;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyCardviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyCardviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only shapes the layout params. If attachToParent is true and parent is null,
    // addView throws.
    View root = inflater.inflate(R.layout.my_cardview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyCardviewBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its id can be reported.
    int id;
    missingId: {
      id = R.id.content_view;
      LinearLayout contentView = rootView.findViewById(id);
      if (contentView == null) {
        break missingId;
      }

      // cvLayout is the root cast, not found by id, so it adds no check and is the same object as
      // getRoot(). A root that is not a RelativeLayout throws ClassCastException.
      RelativeLayout cvLayout = (RelativeLayout) rootView;

      id = R.id.cv_post;
      LinearLayout cvPost = rootView.findViewById(id);
      if (cvPost == null) {
        break missingId;
      }

      id = R.id.episode_no;
      TextView episodeNo = rootView.findViewById(id);
      if (episodeNo == null) {
        break missingId;
      }

      id = R.id.info_field;
      RelativeLayout infoField = rootView.findViewById(id);
      if (infoField == null) {
        break missingId;
      }

      id = R.id.iv_see_more;
      ImageView ivSeeMore = rootView.findViewById(id);
      if (ivSeeMore == null) {
        break missingId;
      }

      // The lookup order decides which id is reported. For example, if info_field and title are
      // both absent, the checks stop at info_field, the fourth lookup, and the message names it.
      id = R.id.layoutTopTen;
      View layoutTopTen = rootView.findViewById(id);
      if (layoutTopTen == null) {
        break missingId;
      }
      // The raw view found for layoutTopTen goes straight to ItemTopTenBinding.bind, and only the
      // resulting binding is passed to the constructor.
      ItemTopTenBinding binding_layoutTopTen = ItemTopTenBinding.bind(layoutTopTen);

      id = R.id.ll_see_more;
      LinearLayout llSeeMore = rootView.findViewById(id);
      if (llSeeMore == null) {
        break missingId;
      }

      id = R.id.main_image;
      RoundedImageView mainImage = rootView.findViewById(id);
      if (mainImage == null) {
        break missingId;
      }

      id = R.id.see_more;
      LinearLayout seeMore = rootView.findViewById(id);
      if (seeMore == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_see_more;
      TextView tvSeeMore = rootView.findViewById(id);
      if (tvSeeMore == null) {
        break missingId;
      }

      // The arguments must follow the constructor's parameter order. Swapping two arguments of the
      // same type, such as title and episodeNo, would still compile but would wire the wrong
      // views.
      return new MyCardviewBinding((RelativeLayout) rootView, contentView, cvLayout, cvPost,
          episodeNo, infoField, ivSeeMore, binding_layoutTopTen, llSeeMore, mainImage, seeMore,
          title, tvSeeMore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
