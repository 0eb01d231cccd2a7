/*
 * Binds one community article into a list row and handles every action offered from that row.
 * convert fills the row's views, builds tappable spans for the community name and topic, and wires
 * click listeners that open the detail screen, the share dialog or a bottom menu. Long presses
 * open an admin menu only for owners of the article's community, decided from the authorities
 * list. Each menu action shows a loading dialog, runs a PostApi request bound to the fragment's
 * DESTROY event, then updates the article or the shared articles list and rebinds the whole
 * adapter through notifyDataSetChanged.
 */
package com.soltelor.fragment.community.article.delegate;

import android.annotation.SuppressLint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.soltelor.App;
import com.soltelor.R;
import com.soltelor.bean.Authority;
import com.soltelor.bean.CommunityArticle;
import com.soltelor.bean.Model;
import com.soltelor.dialog.ShareDialog;
import com.soltelor.fragment.community.CommunityDetailFragment;
import com.soltelor.fragment.community.ReportFragment;
import com.soltelor.fragment.community.article.ArticleNavigator;
import com.soltelor.fragment.community.article.detail.CommunityArticleDetailFragment;
import com.soltelor.fragment.login.LoginFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.library.base.AccountUtils;
import com.library.base.ApiClient;
import com.library.base.activitys.BaseActivity;
import com.library.base.activitys.CommonActivity;
import com.library.base.dialogplus.LoadingDialog;
import com.library.base.recyclerview.base.ItemViewDelegate;
import com.library.base.toast.ToastUtil;
import com.library.base.fragments.BaseFragment;
import com.orhanobut.dialogplus.DialogPlus;
import com.trello.rxlifecycle3.android.FragmentEvent;
import com.umeng.umzid.pro.CommonViewHolder;
import com.umeng.umzid.pro.PostApi;
import com.umeng.umzid.pro.LinkTouchMovementMethod;

import androidx.annotation.NonNull;
import timber.log.Timber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Row delegate for CommunityArticle items; every row uses the same layout and the same set of
 * actions.
 */
public class CommunityBaseDelegate implements ItemViewDelegate<CommunityArticle> {

  protected final BaseFragment fragment;
  protected final BaseActivity activity;
  /**
   * Per-community permission entries scanned by isCommunityOwner; left non-final and protected so
   * subclasses can replace it.
   */
  protected List<Authority> authorities;
  /**
   * Same list object the caller passed in; deleteArticle removes items from it directly, so
   * removal relies on CommunityArticle equality.
   */
  private final List<CommunityArticle> articles;
  private final RecyclerView recyclerView;

  public CommunityBaseDelegate(List<CommunityArticle> articles, RecyclerView recyclerView,
      BaseFragment fragment, BaseActivity activity, List<Authority> authorities) {
    this.fragment = fragment;
    this.activity = activity;
    this.authorities = authorities;
    this.articles = articles;
    this.recyclerView = recyclerView;
  }

  @Override
  public int getItemViewLayoutId() {
    return R.layout.item_community;
  }

  @SuppressLint("CheckResult")
  private void collectArticle(CommunityArticle article) {
    // A logged-out user is sent to the login screen instead, and nothing is sent to the server.
    if (!AccountUtils.isLogin()) {
      fragment.startFragment(CommonActivity.class, LoginFragment.class);
    } else {
      LoadingDialog loadingDialog = LoadingDialog.show(fragment.getContext());
      // Two chained requests: read the current favorite state, then send its opposite. For
      // example, a state of true leads to favorite(id, false).
      ApiClient.create(PostApi.class)
          .favoriteState(article.getId())
          .flatMap(
              model -> {
                // Throwing here ends the chain in the error consumer, so a failed state lookup
                // shows the generic network toast rather than the server message.
                if (model.isError()) {
                  throw new IllegalArgumentException(model.getMessage());
                }
                return ApiClient.create(PostApi.class).favorite(article.getId(), !model.getData());
              })
          .subscribeOn(BaseFragment.ioScheduler())
          .compose(BaseFragment.applySchedulers())
          .compose(fragment.bindUntilEvent(FragmentEvent.DESTROY))
          .subscribe(model -> {
            loadingDialog.dismiss();
            if (model.isSuccess()) {
              ToastUtil.normal(activity, "操作成功").show();
            } else {
              ToastUtil.normal(activity, model.getMessage()).show();
            }
          }, e -> {
            loadingDialog.dismiss();
            Timber.e(e);
            ToastUtil.normal(activity, "网络异常").show();
          });
    }
  }

  @SuppressLint("CheckResult")
  private void deleteArticle(CommunityArticle article) {
    // The delete request is sent only after the positive button is pressed.
    new MaterialDialog.Builder(activity).title("确定删除? ").positiveText("确定").negativeText("取消").onPositive(
        (dialog, which) -> {
          dialog.dismiss();
          LoadingDialog loadingDialog = LoadingDialog.show(fragment.getContext());
          ApiClient.create(PostApi.class)
              .delete(article.getId())
              .subscribeOn(BaseFragment.ioScheduler())
              .compose(BaseFragment.applySchedulers())
              .compose(fragment.bindUntilEvent(FragmentEvent.DESTROY))
              .subscribe(model -> {
                loadingDialog.dismiss();
                // isError is checked first. A response that is neither error nor success just
                // closes the loading dialog without a toast.
                if (model.isError()) {
                  ToastUtil.normal(activity, model.getMessage()).show();
                } else if (model.isSuccess()) {
                  // Removing from the list and rebinding everything keeps rows and positions
                  // consistent with the list.
                  articles.remove(article);
                  recyclerView.getAdapter().notifyDataSetChanged();
                  ToastUtil.normal(activity, "删除成功").show();
                }
              }, e -> {
                // Failures are only logged; the user gets no toast here.
                loadingDialog.dismiss();
                Timber.e(e);
              });
        })
        .show();
  }

  @SuppressLint("CheckResult")
  private void toggleGood(CommunityArticle article) {
    LoadingDialog loadingDialog = LoadingDialog.show(fragment.getContext());
    ApiClient.create(PostApi.class)
        .setGood(article.getId(), !article.getGood())
        .subscribeOn(BaseFragment.ioScheduler())
        .compose(BaseFragment.applySchedulers())
        .compose(fragment.bindUntilEvent(FragmentEvent.DESTROY))
        .subscribe(model -> {
          loadingDialog.dismiss();
          // Any response that is not an error flips the flag, unlike toggleTop, which also
          // requires isSuccess.
          if (model.isError()) {
            ToastUtil.normal(activity, model.getMessage()).show();
          } else {
            article.setGood(!article.getGood());
            recyclerView.getAdapter().notifyDataSetChanged();
            ToastUtil.normal(activity, article.getGood() ? "设置精华成功" : "取消精华成功").show();
          }
        }, e -> {
          loadingDialog.dismiss();
          Timber.e(e);
        });

  }

  @SuppressLint("CheckResult")
  private void likeArticle(CommunityArticle data, TextView like) {
    // Each successful call adds one to the local count. No server count is read back, and the like
    // view is updated in place without a rebind.
    LoadingDialog loadingDialog = LoadingDialog.show(fragment.getContext());
    ApiClient.create(PostApi.class)
        .like(data.getId())
        .subscribeOn(BaseFragment.ioScheduler())
        .compose(BaseFragment.applySchedulers())
        .compose(fragment.bindUntilEvent(FragmentEvent.DESTROY))
        .subscribe(
            model -> {
              loadingDialog.dismiss();
              if (model.isSuccess()) {
                data.setLikeCount(data.getLikeCount() + 1);
                like.setSelected(true);
                like.setText(data.getLikeCount().toString());
                ToastUtil.normal(activity, "点赞成功").show();
              } else {
                ToastUtil.normal(activity, model.getMessage()).show();
              }
            },
            e -> {
              loadingDialog.dismiss();
              Timber.e(e);
              ToastUtil.normal(activity, "网络异常").show();
            }
        );
  }

  private void showMoreMenu(CommunityArticle article) {
    DialogPlus dialogPlus;
    // The author of the article gets only the delete entry; everyone else gets favorite and
    // report. Authorship is an equals check between the saved user's id and the creator field.
    if (AccountUtils.isLogin() && App.getSavedUser().getId().equals(article.getCreator())) {
      dialogPlus = DialogPlus.newDialog(activity)
          .setHeader(R.layout.dialog_header)
          .setAdapter(new ArrayAdapter<>(activity, R.layout.dialog_item, R.id.item,
              Arrays.asList("删除")))
          .setOnItemClickListener(
              (dialog, item, view, position) -> {
                dialog.dismiss();
                // Positions follow the order of the list given to the adapter, so position 0 is
                // the single delete entry.
                switch (position) {
                  case 0:
                    deleteArticle(article);
                    break;
                }
              }
          ).setFooter(R.layout.dialog_footer)
          .setGravity(Gravity.BOTTOM)
          .setMargin(0, 0, 0, 0)
          .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
          .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
          .create();
      // The header and footer views are looked up after show, and the footer acts as a close
      // button.
      dialogPlus.show();
      ((TextView) dialogPlus.getHeaderView().findViewById(R.id.header)).setText("选择操作");
      dialogPlus.getFooterView().findViewById(R.id.footer).setOnClickListener(v -> {
        dialogPlus.dismiss();
      });
    } else {
      dialogPlus = DialogPlus.newDialog(activity)
          .setHeader(R.layout.dialog_header)
          .setAdapter(new ArrayAdapter<>(activity, R.layout.dialog_item, R.id.item,
              Arrays.asList("收藏", "举报")))
          .setOnItemClickListener(
              (dialog, item, view, position) -> {
                dialog.dismiss();
                // Position 0 is favorite and position 1 is report, in the order of the
                // Arrays.asList entries.
                switch (position) {
                  case 0:
                    collectArticle(article);
                    break;
                  case 1:
                    // Opens the report screen for this community and article.
                    ReportFragment.launch(article.getCommunityId(), article.getId(), fragment,
                        -1);
                    break;
                }
              }
          ).setFooter(R.layout.dialog_footer)
          .setGravity(Gravity.BOTTOM)
          .setMargin(0, 0, 0, 0)
          .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
          .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
          .create();
      dialogPlus.show();
      ((TextView) dialogPlus.getHeaderView().findViewById(R.id.header)).setText("选择操作");
      dialogPlus.getFooterView().findViewById(R.id.footer).setOnClickListener(v -> {
        dialogPlus.dismiss();
      });
    }
  }

  @SuppressLint("CheckResult")
  private void toggleTop(CommunityArticle article) {
    LoadingDialog loadingDialog = LoadingDialog.show(fragment.getContext());
    ApiClient.create(PostApi.class)
        .setTop(article.getId(), !article.getTop())
        .subscribeOn(BaseFragment.ioScheduler())
        .compose(BaseFragment.applySchedulers())
        .compose(fragment.bindUntilEvent(FragmentEvent.DESTROY))
        .subscribe(model -> {
          loadingDialog.dismiss();
          if (model.isError()) {
            ToastUtil.normal(activity, model.getMessage()).show();
          } else if (model.isSuccess()) {
            article.setTop(!article.getTop());
            recyclerView.getAdapter().notifyDataSetChanged();
            ToastUtil.normal(activity, article.getTop() ? "置顶成功" : "取消置顶成功").show();
          }
        }, e -> {
          loadingDialog.dismiss();
          Timber.e(e);
        });

  }

  @Override
  public void convert(@NonNull CommonViewHolder holder, @NonNull final CommunityArticle data, int position) {
    // The creator avatar is loaded with a circle crop.
    ImageView icon = (ImageView) holder.getView(R.id.icon);
    Glide.with(activity)
        .load(data.getCreatorImg())
        .apply(RequestOptions.circleCropTransform())
        .into(icon);
    holder.getView(R.id.admin_tag).setVisibility(data.getCreatorIsAdmin() ? View.VISIBLE : View.GONE);
    holder.setText(R.id.name, data.getCreatorName());
    TextView from = (TextView) holder.getView(R.id.from);
    // The prefix is four characters long, so both spans start at index 4 and cover exactly the
    // community name.
    SpannableStringBuilder fromText = new SpannableStringBuilder("来自: ");
    fromText.append(data.getCommunityName());
    // fromText.length() is read before the trailing space is appended, and the end is exclusive,
    // so the space stays outside both spans.
    fromText.setSpan(new ClickableSpan() {
      @Override
      public void onClick(@NonNull View widget) {
        CommunityDetailFragment.start(data.getCommunityId(), fragment, -1);
      }
    }, 4, fromText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    // updateDrawState overrides the color given to the constructor, so the name is drawn in
    // 0xffd13e38 with no underline.
    fromText.setSpan(new ForegroundColorSpan(0xff576b95) {
      @Override
      public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(0xffd13e38);
        ds.setUnderlineText(false);
      }
    }, 4, fromText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    fromText.append(" ");
    from.setText(fromText);
    // The same instance handles both the movement method and raw touches, so taps on the span
    // reach its onClick.
    from.setMovementMethod(LinkTouchMovementMethod.getInstance());
    from.setOnTouchListener(LinkTouchMovementMethod.getInstance());
    // The TextView itself is made non-focusable and non-clickable, so only the span handles taps.
    from.setFocusable(false);
    from.setClickable(false);
    from.setLongClickable(false);

    holder.setText(R.id.title, data.getPostName());

    // With no topic, the content is plain post text with no spans.
    if (data.getTopicName() != null) {
      TextView content = (TextView) holder.getView(R.id.content);
      // The topic is wrapped in # marks in front of the post text. For example, topic "abc" gives
      // the prefix "#abc#", and the span covers indices 0 to 5.
      SpannableStringBuilder topicText = new SpannableStringBuilder(
          "#" + data.getTopicName() + "#" + data.getPostText());
      topicText.setSpan(new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
          // Opens the article list for this community and topic.
          ArticleNavigator.open(7, fragment, data.getCommunityId(), data.getTopicId(), -1);
        }
      }, 0, ("#" + data.getTopicName() + "#").length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      // The topic is drawn in 0xff576b95 without underline; the post text after it keeps the
      // default style.
      topicText.setSpan(new ForegroundColorSpan(0xff576b95) {
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
          ds.setColor(0xff576b95);
          ds.setUnderlineText(false);
        }
      }, 0, ("#" + data.getTopicName() + "#").length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      content.setText(topicText);
      content.setMovementMethod(LinkTouchMovementMethod.getInstance());
      content.setOnTouchListener(LinkTouchMovementMethod.getInstance());
      content.setFocusable(false);
      content.setClickable(false);
      content.setLongClickable(false);
    } else {
      holder.setText(R.id.content, data.getPostText());
    }

    // The like view receives the count as text, which onLikeClick later relies on when it casts
    // that view to TextView.
    holder.setText(R.id.like, data.getLikeCount().toString());

    // The icon and label are fixed and are the same for every article.
    ImageView tag = (ImageView) holder.getView(R.id.tag);
    Glide.with(activity)
        .load(R.drawable.common_live_gift_black)
        .apply(RequestOptions.centerCropTransform())
        .into(tag);
    holder.setText(R.id.tag_text, "生活");

    // Listeners are set again on each bind because holders are reused; each lambda captures the
    // article for this bind.
    holder.itemView.setOnClickListener(v -> openDetail(data, v));
    holder.setOnClickListener(R.id.share, v -> onShareClick(data, v));
    // The long-press result comes from handleLongPress, so only owners consume the event.
    holder.itemView.setOnLongClickListener(v -> handleLongPress(data, v));
    holder.setOnClickListener(R.id.republish, v -> {
      shareArticle(data, v);
    });
    holder.setOnClickListener(R.id.comment, v -> {
      openComments(data, v);
    });
    holder.setOnClickListener(R.id.like, v -> {
      onLikeClick(data, v);
    });
  }

  /**
   * Returning true consumes the long press. Non-owners get false and see no menu.
   */
  private boolean handleLongPress(CommunityArticle data, View view) {
    if (isCommunityOwner(data.getCommunityId())) {
      showArticleMenu(data);
      return true;
    }
    return false;
  }

  /**
   * The share dialog is built from the article's share title, description, URL and icon.
   */
  private void shareArticle(CommunityArticle data, View view) {
    ShareDialog shareDialog = new ShareDialog(activity, data.getShareTitle(), data.getShareDesc(),
        data.getShareUrl(), data.getShareIcon());
    shareDialog.show();
  }

  @Override
  public boolean isForViewType(@NonNull CommunityArticle item, int position) {
    return false;
  }

  /**
   * Comments open the same detail screen as a row tap, with the same request code 1234.
   */
  private void openComments(CommunityArticle data, View view) {
    CommunityArticleDetailFragment.openFromFragment(data.getId(), fragment, 1234);
  }

  private void onLikeClick(CommunityArticle data, View view) {
    likeArticle(data, ((TextView) view));
  }

  private void openDetail(CommunityArticle data, View view) {
    CommunityArticleDetailFragment.openFromFragment(data.getId(), fragment, 1234);
  }

  private void onShareClick(CommunityArticle data, View view) {
    showMoreMenu(data);
  }

  /**
   * Positions are fixed: 0 delete, 1 top toggle, 2 good toggle. Only the labels change with the
   * current top and good flags.
   */
  protected void showArticleMenu(final CommunityArticle article) {
    List<String> menus = new ArrayList<>();
    menus.add("删除");
    if (!article.getTop()) {
      menus.add("设置置顶");
    } else {
      menus.add("取消置顶");
    }
    if (!article.getGood()) {
      menus.add("设置精华");
    } else {
      menus.add("取消精华");
    }
    // The dialog is built the same way as in showMoreMenu, with a header, footer and bottom
    // gravity.
    DialogPlus dialogPlus = DialogPlus.newDialog(activity)
        .setHeader(R.layout.dialog_header)
        .setAdapter(new ArrayAdapter<>(activity, R.layout.dialog_item, R.id.item, menus))
        .setOnItemClickListener((dialog, item, view, position) -> {
          dialog.dismiss();
          switch (position) {
            case 0:
              deleteArticle(article);
              break;
            case 1:
              toggleTop(article);
              break;
            case 2:
              toggleGood(article);
              break;
          }
        })
        .setFooter(R.layout.dialog_footer)
        .setGravity(Gravity.BOTTOM)
        .setMargin(0, 0, 0, 0)
        .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        .create();
    dialogPlus.show();
    ((TextView) dialogPlus.getHeaderView().findViewById(R.id.header)).setText("选择操作");
    dialogPlus.getFooterView().findViewById(R.id.footer).setOnClickListener(v -> {
      dialogPlus.dismiss();
    });
  }

  protected boolean isCommunityOwner(long communityId) {
    // Linear scan where the first entry for the community decides. With no entry the result is
    // false.
    for (Authority authority : authorities) {
      // communityId is boxed so equals compares it against the boxed id from the authority entry.
      if (Long.valueOf(communityId).equals(authority.getCommunityId())) {
        // A null owner flag counts as not owner.
        return Boolean.TRUE.equals(authority.getOwner());
      }
    }
    return false;
  }
}
