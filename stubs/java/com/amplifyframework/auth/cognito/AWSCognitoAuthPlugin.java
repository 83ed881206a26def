// Stand-in for Amplify's Cognito auth plugin (sign-in service, not rebuilt): a small user pool.
// configure() loads the accounts of stubs/accounts.json (a path relative to the working directory:
// a JSON array of {"password", "confirmed", "sub", "attributes": {"email", "name", ...}}); accounts
// signed up while it runs live in memory only. Every answer comes on one background thread, as the
// real service's do. The codes the service mails (sign-up and password reset, 6 digits) go to a
// mailbox that the app never reads; lastCode() stands for the user reading that mail.
package com.amplifyframework.auth.cognito;

import android.content.Context;
import android.util.Base64;

import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotConfirmedException;
import com.amplifyframework.AmplifyException;
import com.amplifyframework.auth.AuthException;
import com.amplifyframework.auth.AuthSession;
import com.amplifyframework.auth.AuthUser;
import com.amplifyframework.auth.AuthUserAttribute;
import com.amplifyframework.auth.AuthUserAttributeKey;
import com.amplifyframework.auth.options.AuthSignUpOptions;
import com.amplifyframework.auth.result.AuthResetPasswordResult;
import com.amplifyframework.auth.result.AuthSessionResult;
import com.amplifyframework.auth.result.AuthSignInResult;
import com.amplifyframework.auth.result.AuthSignUpResult;
import com.amplifyframework.auth.result.AuthUpdateAttributeResult;
import com.amplifyframework.core.Action;
import com.amplifyframework.core.Consumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AWSCognitoAuthPlugin {
    private static final String ACCOUNTS_FILE = "stubs/accounts.json";
    private static final String WRONG_CREDENTIALS = "Incorrect username or password.";
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "amplify-auth");
        thread.setDaemon(true);
        return thread;
    });
    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, String> mailbox = new ConcurrentHashMap<>();

    // By lower-case email; touched only on the worker thread once configured.
    private final Map<String, Account> accounts = new HashMap<>();
    private volatile Account signedIn;
    // confirmResetPassword names no user: it finishes the last resetPassword.
    private String resetKey;

    private static class Account {
        final Map<String, String> attributes = new LinkedHashMap<>();
        final String sub;
        final String identityId = "local:" + UUID.randomUUID();
        String password, signUpCode, resetCode;
        boolean confirmed;

        Account(String sub, String password, boolean confirmed) {
            this.sub = sub;
            this.password = password;
            this.confirmed = confirmed;
        }
    }

    /**
     * Amplify's plugin is configured from its section of the app's Amplify configuration; this
     * stub ignores the context and loads the local accounts file instead.
     */
    public void configure(Context context) throws AmplifyException {
        try {
            JSONArray list = new JSONArray(new String(Files.readAllBytes(Paths.get(ACCOUNTS_FILE)), StandardCharsets.UTF_8));
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                Account account = new Account(item.getString("sub"), item.getString("password"), item.getBoolean("confirmed"));
                JSONObject attributes = item.getJSONObject("attributes");
                for (Iterator<String> keys = attributes.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    account.attributes.put(key, attributes.getString(key));
                }
                accounts.put(key(account.attributes.get("email")), account);
            }
        } catch (IOException | JSONException e) {
            throw new AmplifyException("Could not load the accounts of " + ACCOUNTS_FILE, e);
        }
    }

    /** The stand-in's mailbox: the last code mailed to this address (sign-up or reset), or null. */
    public static String lastCode(String email) {
        return mailbox.get(key(email));
    }

    public void signUp(String username, String password, AuthSignUpOptions options,
                       Consumer<AuthSignUpResult> onSuccess, Consumer<AuthException> onError) {
        worker.execute(() -> {
            if (accounts.containsKey(key(username))) {
                onError.accept(new AuthException("An account with the given email already exists.", null));
                return;
            }
            // Any password is accepted here, even an empty one, and the same holds in
            // updatePassword and confirmResetPassword; Cognito rejects passwords shorter than the
            // pool's minimum length, which is never less than six characters.
            Account account = new Account(UUID.randomUUID().toString(), password, false);
            account.attributes.put("email", username);
            for (AuthUserAttribute attribute : options.getUserAttributes())
                account.attributes.put(attribute.getKey().getKeyString(), attribute.getValue());
            accounts.put(key(username), account);
            account.signUpCode = mail(username);
            onSuccess.accept(new AuthSignUpResult(false));
        });
    }

    public void resendSignUpCode(String username, Consumer<AuthSignUpResult> onSuccess, Consumer<AuthException> onError) {
        worker.execute(() -> {
            Account account = accounts.get(key(username));
            if (account == null) {
                onError.accept(new AuthException("Username/client id combination not found.", null));
            } else if (account.confirmed) {
                onError.accept(new AuthException("User is already confirmed.", null));
            } else {
                account.signUpCode = mail(username);
                onSuccess.accept(new AuthSignUpResult(false));
            }
        });
    }

    public void signIn(String username, String password, Consumer<AuthSignInResult> onSuccess, Consumer<AuthException> onError) {
        worker.execute(() -> {
            Account account = accounts.get(key(username));
            if (account == null || !account.password.equals(password)) {
                onError.accept(new AuthException(WRONG_CREDENTIALS, new NotAuthorizedException(WRONG_CREDENTIALS)));
            } else if (!account.confirmed) {
                onError.accept(new AuthException("User is not confirmed.", new UserNotConfirmedException("User is not confirmed.")));
            } else {
                signedIn = account;
                onSuccess.accept(new AuthSignInResult(true));
            }
        });
    }

    public AuthUser getCurrentUser() {
        Account account = signedIn;
        return account == null ? null : new AuthUser(account.sub);
    }

    /** Signed in: the identity id and fresh user-pool tokens; signed out: both parts fail. */
    public void fetchAuthSession(Consumer<AuthSession> onSuccess, Consumer<AuthException> onError) {
        worker.execute(() -> {
            Account account = signedIn;
            if (account == null) {
                AuthException signedOut = new AuthException("The user is signed out.", null);
                onSuccess.accept(new AWSCognitoAuthSession(AuthSessionResult.failure(signedOut), AuthSessionResult.failure(signedOut)));
                return;
            }
            onSuccess.accept(new AWSCognitoAuthSession(AuthSessionResult.success(account.identityId),
                    AuthSessionResult.success(new AWSCognitoUserPoolTokens(idToken(account), randomToken()))));
        });
    }

    public void fetchUserAttributes(Consumer<List<AuthUserAttribute>> onSuccess, Consumer<AuthException> onError) {
        worker.execute(() -> {
            Account account = signedIn;
            if (account == null) {
                onError.accept(new AuthException("The user is signed out.", null));
                return;
            }
            List<AuthUserAttribute> list = new ArrayList<>();
            list.add(new AuthUserAttribute(AuthUserAttributeKey.custom("sub"), account.sub));
            for (Map.Entry<String, String> entry : account.attributes.entrySet())
                list.add(new AuthUserAttribute(AuthUserAttributeKey.custom(entry.getKey()), entry.getValue()));
            onSuccess.accept(list);
        });
    }

    /** A null value removes the attribute. */
    public void updateUserAttributes(List<AuthUserAttribute> attributes,
                                     Consumer<Map<AuthUserAttributeKey, AuthUpdateAttributeResult>> onSuccess,
                                     Consumer<AuthException> onError) {
        worker.execute(() -> {
            Account account = signedIn;
            if (account == null) {
                onError.accept(new AuthException("The user is signed out.", null));
                return;
            }
            Map<AuthUserAttributeKey, AuthUpdateAttributeResult> results = new HashMap<>();
            for (AuthUserAttribute attribute : attributes) {
                if (attribute.getValue() == null)
                    account.attributes.remove(attribute.getKey().getKeyString());
                else
                    account.attributes.put(attribute.getKey().getKeyString(), attribute.getValue());
                results.put(attribute.getKey(), new AuthUpdateAttributeResult(true));
            }
            onSuccess.accept(results);
        });
    }

    public void updatePassword(String oldPassword, String newPassword, Action onSuccess, Consumer<AuthException> onError) {
        worker.execute(() -> {
            Account account = signedIn;
            if (account == null) {
                onError.accept(new AuthException("The user is signed out.", null));
            } else if (!account.password.equals(oldPassword)) {
                onError.accept(new AuthException(WRONG_CREDENTIALS, new NotAuthorizedException(WRONG_CREDENTIALS)));
            } else {
                account.password = newPassword;
                onSuccess.call();
            }
        });
    }

    public void resetPassword(String username, Consumer<AuthResetPasswordResult> onSuccess, Consumer<AuthException> onError) {
        worker.execute(() -> {
            Account account = accounts.get(key(username));
            if (account == null) {
                onError.accept(new AuthException("Username/client id combination not found.", null));
                return;
            }
            account.resetCode = mail(username);
            resetKey = key(username);
            onSuccess.accept(new AuthResetPasswordResult());
        });
    }

    public void confirmResetPassword(String newPassword, String confirmationCode, Action onSuccess, Consumer<AuthException> onError) {
        worker.execute(() -> {
            Account account = resetKey == null ? null : accounts.get(resetKey);
            if (account == null || account.resetCode == null) {
                onError.accept(new AuthException("No password reset was requested.", null));
            } else if (!account.resetCode.equals(confirmationCode)) {
                onError.accept(new AuthException("Invalid verification code provided, please try again.", null));
            } else {
                account.password = newPassword;
                account.resetCode = null;
                onSuccess.call();
            }
        });
    }

    private static String key(String email) {
        return email == null ? "" : email.toLowerCase(Locale.ROOT);
    }

    private static String mail(String email) {
        // A code stays valid here until a new one replaces it (and, for a reset, until it is
        // used); Cognito's sign-up and reset codes expire after a set time.
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        mailbox.put(key(email), code);
        return code;
    }

    private static String randomToken() {
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    // A JWT-shaped id token (unsigned) whose claims tell the API who the user is; fresh on each fetch.
    private static String idToken(Account account) {
        // Cognito's id tokens are RS256-signed and Amplify reuses them until they near expiry;
        // this one carries no signature ("alg":"none") and is minted anew, with new times and jti,
        // on every fetchAuthSession.
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> claims = new LinkedHashMap<>();
        claims.put("sub", account.sub);
        claims.put("email", account.attributes.get("email"));
        claims.put("token_use", "id");
        claims.put("iat", now);
        claims.put("exp", now + 3600);
        claims.put("jti", randomToken());
        return base64("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + base64(new JSONObject(claims).toString()) + ".";
    }

    private static String base64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
