/*
 * Acts as a static registry that builds and caches the account and commenting services. Builder
 * methods write straight into static fields, so configuration must happen before the first getter
 * that reads them. Many getters create a default on first use and return that same instance
 * afterwards, while create-prefixed methods build a new object on each call. getGSAPI guards the
 * Gigya client and throws until the context, API key, domain and stream prefix are set, and
 * several services built here depend on it.
 */
package com.alsazo.account;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.gigya.socialize.android.GSAPI;
import com.google.gson.Gson;
import com.alsazo.account.view.AccessView;
import com.alsazo.commenting.CachedCommentApi;
import com.alsazo.commenting.CommentApi;
import com.alsazo.commenting.Rated;
import com.alsazo.commenting.RemoteCommentApi;
import com.alsazo.commenting.cache.Cache2;
import com.alsazo.commenting.cache.CacheFactory;
import com.alsazo.commenting.cache.MapCache;
import com.alsazo.commenting.events.EventBus;
import com.alsazo.commenting.responses.CommentGateway;
import com.alsazo.commenting.responses.CommentsResponseMapper;
import com.alsazo.commenting.responses.CounterResponseMapper;
import com.alsazo.commenting.responses.FlagResponseMapper;
import com.alsazo.commenting.responses.PostCommentResponseMapper;
import com.alsazo.commenting.responses.VoteResponseMapper;
import com.alsazo.commenting.tasks.ExecutorTaskRunner;
import com.alsazo.commenting.tasks.TaskRunner;
import com.alsazo.commenting.storage.CommentStoreProvider;
import com.alsazo.commenting.gigya.requests.GigyaRequestFlag;
import com.alsazo.commenting.gigya.requests.GigyaRequestGetComments;
import com.alsazo.commenting.gigya.requests.GigyaRequestGetCounter;
import com.alsazo.commenting.gigya.requests.GigyaRequestPostComment;
import com.alsazo.commenting.gigya.requests.GigyaRequestVote;
import com.alsazo.commenting.model.CounterResponse;
import app.resources.strings.Dimens;

import io.reactivex.Observable;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class ServiceLocator {
  /**
   * Each setter assigns a static field of ServiceLocator and returns this for chaining; a Builder
   * instance holds no state of its own.
   */
  public static class Builder {
    /**
     * Stores the key, domain and stream id prefix that getGSAPI checks before it initializes the
     * Gigya client.
     */
    public Builder setGigyaConfig(String apiKey, String domain, String prefix) {
      setApiKey(apiKey);
      ServiceLocator.domain = domain;
      streamIdPrefix = prefix;
      return this;
    }

    public Builder setApplication(Context context) {
      // An Activity kept in a static field would outlive its screen, so only a non-Activity
      // context such as the application context is accepted.
      if (context instanceof Activity) {
        throw new IllegalArgumentException("You are leaking the activity as context. "//
                + "Please provide application context.");
      }
      ServiceLocator.context = context;
      return this;
    }

    public Builder setDateFormatter(DateFormatter dateFormatter) {
      ServiceLocator.dateFormatter = dateFormatter;
      return this;
    }

    public Builder setSocialNetworks(Resources resources, String[] providers) {
      // Replaces the Facebook, Twitter and Gmail list that getSocialProviders would otherwise
      // create.
      socialProviders = SocialNetwork.fromNames(resources, providers);
      return this;
    }

    public Builder setImageLoader(ImageLoader imageLoader) {
      ServiceLocator.imageLoader = imageLoader;
      return this;
    }

    /**
     * Replaces the MapCache factory; it must be set before getCommentService first builds its
     * counter and comment caches.
     */
    public Builder setCacheFactory(CacheFactory strategy) {
      cacheStrategy = strategy;
      return this;
    }

    /**
     * Supplies the TaskRunner given to RemoteCommentApi; without it an ExecutorTaskRunner is
     * created.
     */
    public Builder setJobScheduler(TaskRunner taskRunner) {
      ServiceLocator.taskRunner = taskRunner;
      return this;
    }

    public Builder setTracker(AnalyticsTracker tracker) {
      ServiceLocator.trackerInstance = tracker;
      return this;
    }

    public Builder setTextSizes(Rated rated) {
      ServiceLocator.textSizeProvider = rated;
      return this;
    }

    /**
     * This calls getContext(), so setApplication must come before it, or NicknameValidatorImpl
     * receives null.
     */
    public Builder setEnabled(boolean enabled) {
      // false selects MemoryStorage instead of the context-backed NicknameValidatorImpl. Either
      // way getStorage then returns this choice and does not build its default.
      if (enabled) {
        storage = new NicknameValidatorImpl(getContext());
      } else {
        storage = new MemoryStorage();
      }
      return this;
    }

    /**
     * The base URL of the nickname check; without it the string resource gives it.
     */
    public Builder setNicknameCheckUrl(String url) {
      nicknameCheckUrl = url;
      return this;
    }

    public Builder markInitialized() {
      // Only sets the initialized flag; nothing is built or checked here.
      initialized = true;
      return this;
    }


  }

  /**
   * Static state shared by every caller for the life of the process; each field is filled by the
   * Builder or lazily by its getter.
   */
  private static   boolean initialized = false;
  /**
   * Context used to build preferences, storage, resources and the Gigya client.
   */
  private static   Context context;
  private static String            streamIdPrefix;
  private static List<SocialNetwork> socialProviders;
  private static LoginServiceProvider loginServiceProvider;
  private static CommentApi      commentService;
  private static GSAPI                     gsApi;
  private static String                    apiKey;
  private static    String domain;
  private static RegistrationDetailsStore  preferences;
  private static CachedCommentApi   commentRepository;
  private static ValidatorProvider   validatorProvider;
  private static RegisterFieldProvider userProvider;
  private static Clearable                 sessionManager;
  private static DateFormatter dateFormatter;
  private static NicknameValidator         profileService;
  private static CommentGateway      commentRequests;
  private static CommentStoreProvider      commentAdapter;
  private static CacheFactory              cacheStrategy;
  private static EventBus                  analytics;
  private static TaskRunner           taskRunner;
  private static ImageLoader               imageLoader;
  private static AnalyticsTracker          trackerInstance;
  private static AccessView.DropdownClickListener accessViewListener;
  private static NicknameValidatorSource   storage;
  private static TextFormField regTokenStore;
  private static          Rated          textSizeProvider;
  private static String nicknameCheckUrl;

  static Context getContext() {
    return context;
  }

  public static CommentApi getCommentService() {
    if (commentService == null) {
      // Built once from the cached gateway, repository, adapter, preferences and task runner, plus
      // a counter cache created just for this instance.
      commentService = new RemoteCommentApi(getCommentRequests(), getCommentRepository(),
              getCommentAdapter(), getPreferences(), getTaskRunner(), getCounterCache());
    }
    return commentService;
  }


  @SuppressWarnings("unchecked") private static Cache2<Set<String>, Observable<AccountResult<CounterResponse>>> getCounterCache() {
    // Makes a new cache on each call, passing 60 000 ms (TimeUnit.MINUTES.toMillis(1)) to its key;
    // getCommentService calls it only once.
    return getCacheStrategy().create(new CacheFactory.CacheKey(TimeUnit.MINUTES.toMillis(1L)));
  }

  public static CommentStoreProvider getCommentAdapter() {
    if (commentAdapter == null) {
      commentAdapter = createCommentAdapter();
    }
    return commentAdapter;
  }

  private static CommentStoreProvider createCommentAdapter() {
    CommentStoreProvider adapter = new CommentStoreProvider();
    // init runs with the stored context before the adapter is cached and returned.
    adapter.init(getContext());
    return adapter;
  }

  private static RegistrationDetailsStore getPreferences() {
    if (preferences == null) {
      preferences = new SharedPreferencesUserStorage(getContext());
    }
    return preferences;
  }

  private static TaskRunner getTaskRunner() {
    if (taskRunner == null) {
      taskRunner = new ExecutorTaskRunner();
    }
    return taskRunner;
  }

  private static CacheFactory getCacheStrategy() {
    if (cacheStrategy == null) {
      cacheStrategy = new MapCache.MapCacheFactory();
    }
    return cacheStrategy;
  }

  public static AccessView.DropdownClickListener getAccessViewListener() {
    return accessViewListener;
  }

  private static long cacheDuration() {
    // 3 600 000 ms, one hour, used for both comment repository caches.
    return TimeUnit.HOURS.toMillis(1L);
  }

  @SuppressWarnings("unchecked") private static CachedCommentApi getCommentRepository() {
    if (commentRepository == null) {
      commentRepository = createCommentRepository();
    }
    return commentRepository;
  }

  @SuppressWarnings("unchecked")
  private static CachedCommentApi createCommentRepository() {
    CacheFactory factory = getCacheStrategy();
    // Two separate caches from the same factory, each created with the one-hour duration.
    return new CachedCommentApi(
            factory.create(new CacheFactory.CacheKey(cacheDuration())),
            factory.create(new CacheFactory.CacheKey(cacheDuration()))
    );
  }

  private static NicknameValidator getProfileService() {
    if (profileService == null) {
      // The NicknameValidator given to sessions is a PasswordResetService over the shared Gigya
      // client and a fresh error mapper.
      profileService = new PasswordResetService(getGSAPI(), createErrorMapper());
    }
    return profileService;
  }

  public static EventBus getEventBus() {
    if (analytics == null) {
      analytics = new EventBus();
    }
    return analytics;
  }

  public static SsoErrorMapper createErrorMapper() {
    // Not cached: each caller gets its own mapper over the stored context.
    return new SsoErrorMapper(getContext());
  }

  static String getNicknameCheckUrl() {
    // The Builder override wins; otherwise the URL is read from the string resource, which needs
    // the context to be set.
    return nicknameCheckUrl != null ? nicknameCheckUrl
            : getContext().getString(app.resources.strings.R.string.trinity_mirror_nickname_check_url);
  }

  public static String getApiKey() {
    return apiKey;
  }

  public static TextFormField getRegTokenStore() {
    if (regTokenStore == null) {
      regTokenStore = new TextFormField();
    }
    return regTokenStore;
  }

  public static String getStreamIdPrefix() {
    if (streamIdPrefix == null) {
      // Filling the default here also satisfies getGSAPI's prefix check when no prefix was
      // configured.
      streamIdPrefix = "prefix-";
    }
    return streamIdPrefix;
  }

  public static GSAPI getGSAPI() {
    // Checked before the Gigya config, so a missing context is reported first.
    if (context == null) {
      throw new IllegalStateException("You need init ServiceLocator with a context");
    }

    if (apiKey == null || domain == null || streamIdPrefix == null) {
      throw new IllegalStateException(
              "You need init ServiceLocator with valid gigya key, "
                      + "domain and streamId prefix");
    }

    if (gsApi == null) {
      // getInstance returns the library's shared client; initialize runs only while it reports not
      // initialized, so later calls reuse the set-up client.
      gsApi = GSAPI.getInstance();
    }
    if (!gsApi.isInitialized()) {
      gsApi.initialize(context, apiKey, domain);
    }
    return gsApi;
  }

  public static ImageLoader getImageLoader() {
    if (imageLoader == null) {
      // Class.forName probes the classpath so that the Picasso-backed loader is chosen only when
      // Picasso is present; otherwise ImageLoader.DEFAULT is used.
      if (isClassAvailable("com.squareup.picasso.Picasso")) {
        imageLoader = new PicassoImageLoader(context);
      } else {
        imageLoader = ImageLoader.DEFAULT;
      }
    }
    return imageLoader;
  }

  public static SessionChecker createSessionChecker() {
    return new SessionChecker(getPreferences());
  }

  static LoginServiceProvider getLoginServiceProvider() {
    return loginServiceProvider;
  }

  public static LoginNavigator createLoginNavigator() {
    return new LoginNavigatorImpl();
  }


  public static List<RegisterField> getRequiredFields() {
    userProvider = getUserProvider();
    return userProvider.getRequiredFields();
  }

  /**
   * Falls back to the persistent NicknameValidatorImpl when setEnabled was never called.
   */
  public static NicknameValidatorSource getStorage() {
    if (storage == null) {
      storage = new NicknameValidatorImpl(getContext());
    }
    return storage;
  }

  public static List<RegisterField> getOptionalFields() {
    userProvider = getUserProvider();
    return userProvider.getOptionalFields();
  }

  static ValidatorProvider getValidatorProvider() {
    return validatorProvider;
  }

  public static RegisterFieldProvider getUserProvider() {
    if (userProvider == null) {
      // Shares the regToken store and the preferences with registration and sessions.
      userProvider = new DefaultRegistrationFields(getRegTokenStore(), getPreferences());
    }
    return userProvider;
  }

  public static List<SocialNetwork> getSocialProviders() {
    if (socialProviders == null) {
      // Default list when setSocialNetworks was not called; Arrays.asList returns a fixed-size
      // list.
      socialProviders = Arrays.asList(
              SocialNetwork.FACEBOOK, SocialNetwork.TWITTER, SocialNetwork.GMAIL
      );
    }
    return socialProviders;
  }

  public static Rated getTextSizeProvider() {
    if (textSizeProvider == null) {
      // The default reads the comment text size in pixels on each call and converts it to scaled
      // pixels, e.g. 42 px at a scaledDensity of 3.0 gives 14.
      textSizeProvider = () -> {
        int dimension = getContext().getResources()
                .getDimensionPixelSize(Dimens.trinity_mirror_comment_text_size);
        return toScaledPixels(dimension);
      };
    }
    return textSizeProvider;
  }

  public static DateFormatter getDateFormatter() {
    if (dateFormatter == null) {
      // Created from the context on first use; GigyaUserMapper parses birth dates through it.
      dateFormatter = PatternDateFormatter.create(getContext());
    }
    return dateFormatter;
  }

  // helpers
  private static CommentGateway createCommentRequests() {
    GSAPI gigyaApi = getGSAPI();
    // One Gson and one error mapper are shared by all five request objects in the gateway.
    Gson gson = new Gson();
    AccountManager userService = AccountManager.getInstance();
    SsoErrorMapper errorMapper = createErrorMapper();
    return new CommentGateway(
            new GigyaRequestGetCounter(gigyaApi, new CounterResponseMapper(gson, errorMapper)),
            new GigyaRequestGetComments(gigyaApi, new CommentsResponseMapper(gson, errorMapper),
                    userService),
            new GigyaRequestPostComment(gigyaApi, new PostCommentResponseMapper(gson, errorMapper)),
            new GigyaRequestVote(gigyaApi, new VoteResponseMapper(gson, errorMapper)),
            new GigyaRequestFlag(gigyaApi, new FlagResponseMapper(gson, errorMapper)));
  }

  private static CommentGateway getCommentRequests() {
    if (commentRequests == null) {
      commentRequests = createCommentRequests();
    }
    return commentRequests;
  }

  static AccountManager createSessionService() {
    // Builds a new AccountManager on each call over the cached preferences, logout handler and
    // profile service.
    return new AccountManager(createSessionChecker(),
            createLoginNavigator(), getPreferences(),
            getSessionManager(), getProfileService());
  }

  private static Clearable getSessionManager() {
    if (sessionManager == null) {
      // Logout uses the same regToken store as registration.
      sessionManager = new GigyaLogout(getGSAPI(), getRegTokenStore());
    }
    return sessionManager;
  }

  public static AnalyticsTracker getAnalyticsTracker() {
    if (trackerInstance == null) {
      // Default tracker when setTracker was not called.
      trackerInstance = new AnalyticsListenerFactory();
    }
    return trackerInstance;
  }

  static String setApiKey(String apiKey) {
    // Returns the assigned key as well as storing it.
    return ServiceLocator.apiKey = apiKey;
  }

  public static boolean isClassAvailable(String className) {
    try {
      // Class.forName also initializes the class; only ClassNotFoundException maps to false.
      Class.forName(className);
    } catch (ClassNotFoundException e) {
      return false;
    }
    return true;
  }

  private static float toScaledPixels(int pixelValue) {
    // Divides by the system display's scaledDensity, the pixels per sp, so the result is in sp.
    return pixelValue / Resources.getSystem().getDisplayMetrics().scaledDensity;
  }

}
