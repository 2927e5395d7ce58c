// Stand-in for the Facebook SDK's Profile (Facebook's servers are a sign-in host): the current user's profile,
// fetched from the Graph API; each ProfileTracker hears when it changes.
package com.facebook;

import java.util.Objects;

/**
 * The profile here has only an id and a name and lives only in a static field, while the real
 * SDK's profile has more fields and is cached on the device.
 */
public final class Profile {
    private static Profile current;
    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        if (!Objects.equals(old, profile)) {
            for (ProfileTracker tracker : FacebookSdk.profileTrackers) {
                tracker.onCurrentProfileChanged(old, profile);
            }
        }
    }

    public static void fetchProfileForCurrentAccessToken() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null) {
            setCurrentProfile(null);
            return;
        }
        GraphRequest.newMeRequest(accessToken, (object, response) -> {
            if (object != null) {
                setCurrentProfile(new Profile(object.optString("id"), object.optString("name")));
            }
        }).executeAsync();
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Profile && ((Profile) o).id.equals(id) && ((Profile) o).name.equals(name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name);
    }
}
