// Stand-in for: the issuer's digital-issuance endpoints (dps/apps/{appId}[/users/{userId}]/digitalIssuance/...): an
// issued card's activation code is checked (the answer names the card-owner questions and carries an authorization
// code for the card's owner), the owner's answers are checked against the owner's data, the owner's details are handed
// out, and the owner enrols (username, password); the card is then active.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class DigitalIssuanceApi {
    /** The answer header that carries the authorization code of the card's owner. */
    static final String AUTH_CODE_HEADER = "X-Auth-Code";

    private final Store store;
    private final Envelope envelope;

    DigitalIssuanceApi(Store store, Envelope envelope) {
        this.store = store;
        this.envelope = envelope;
    }

    void register(Routes r) {
        r.add("POST", "apps/{appId}/digitalIssuance/questions/v2", this::activate)
         .add("POST", "apps/{appId}/users/{userId}/digitalIssuance/questions/v2", this::activate)
         .add("POST", "apps/{appId}/digitalIssuance/cardOwnerVerification/v2", this::verifyOwner)
         .add("POST", "apps/{appId}/users/{userId}/digitalIssuance/cardOwnerVerification/v2", this::verifyOwner)
         .add("GET", "apps/{appId}/digitalIssuance/details/v2", this::details)
         .add("POST", "apps/{appId}/digitalIssuance/enroll/v2", this::enroll);
    }

    /** ActivationCode in, QuestionList out: the inactive card whose activation code this is goes into issuance. */
    private Res activate(Req req) {
        Api.session(store, req);
        String code = Api.find(envelope.open(req.json()), "activationcode");
        for (Store.User u : store.seed.users) {
            for (Store.Card c : u.cards) {
                if (code != null && code.equals(c.activationCode) && "INACTIVE".equals(c.status)) {
                    store.issuance.put(u.userId, new Store.Issuance(c.panGuid));
                    JsonArray questions = new JsonArray();
                    if (u.birthDate != null) questions.add(question("BIRTH_DATE"));
                    if (store.primaryContact(u, "PHONE_NUMBER") != null) questions.add(question("PHONE_NUMBER"));
                    JsonObject o = new JsonObject();
                    o.add("questionsList", questions);
                    return Res.ok(o).header(AUTH_CODE_HEADER, store.issueAuthCode(u));
                }
            }
        }
        throw new ApiError(400, "INVALID_ACTIVATION_CODE", "The activation code is not valid", "INVALID_ACTIVATION_CODE");
    }

    private static JsonObject question(String type) {
        JsonObject q = new JsonObject();
        q.addProperty("questionType", type);
        return q;
    }

    /** The caller's card in issuance (the caller holds the token that the activation's authorization code gave). */
    private Store.Issuance issuance(Req req, Store.User[] owner) {
        Store.Session s = Api.session(store, req);
        Store.Issuance i = s.userId == null ? null : store.issuance.get(s.userId);
        if (i == null) throw new ApiError(403, "NO_ISSUANCE", "No card is being issued to this caller", "NO_ISSUANCE");
        owner[0] = store.userById(s.userId);
        return i;
    }

    /** PersonalIdentity in: every answer given must match the owner's data, and at least one must be given. */
    private Res verifyOwner(Req req) {
        Store.User[] owner = new Store.User[1];
        Store.Issuance i = issuance(req, owner);
        JsonObject body = envelope.open(req.json());
        String birthDate = Api.find(body, "birthdate");
        String phone = Api.digits(Api.find(body, "phonenumber"));
        Store.Contact ownPhone = store.primaryContact(owner[0], "PHONE_NUMBER");
        boolean answered = birthDate != null || phone != null;
        boolean right = (birthDate == null || Api.digits(birthDate).equals(Api.digits(owner[0].birthDate))) // YYYYMMDD as the app sends it
                && (phone == null || ownPhone != null && Api.digits(ownPhone.contactValue).endsWith(phone));
        if (!answered || !right) {
            throw new ApiError(400, "CARD_OWNER_NOT_VERIFIED", "The answers do not match the card owner", "CARD_OWNER_NOT_VERIFIED");
        }
        i.ownerVerified = true;
        return Res.noContent();
    }

    /** DiUserDetails (sealed) of a verified owner. */
    private Res details(Req req) {
        Store.User[] owner = new Store.User[1];
        if (!issuance(req, owner).ownerVerified) throw ApiError.unauthorized("The card owner has not been verified");
        JsonObject o = new JsonObject();
        o.addProperty("firstName", owner[0].firstName);
        o.addProperty("lastName", owner[0].lastName);
        return Res.ok(envelope.seal(o));
    }

    /**
     * EnrollmentRequest (sealed) of a verified owner: the user gets the username and password; the card is active. The
     * answer names the card (Location) and carries a one-time code for the owner's token (X-AUTH-CODE).
     */
    private Res enroll(Req req) {
        Store.User[] owner = new Store.User[1];
        Store.Issuance i = issuance(req, owner);
        if (!i.ownerVerified) throw ApiError.unauthorized("The card owner has not been verified");
        JsonObject body = envelope.open(req.json());
        String username = Api.find(body, Api.USERNAME_KEYS);
        if (username == null) username = Api.find(body, "identityvalue"); // the profile's USERNAME identity
        String password = Api.find(body, Api.PASSWORD_KEYS);
        if (username == null || password == null || password.length() < 8) {
            throw ApiError.badRequest("Username and a password of at least 8 characters are required", "INVALID_ENROLLMENT");
        }
        if (store.userByUsername(username) != null) throw new ApiError(409, "USERNAME_TAKEN", "Username is taken", "USERNAME_TAKEN");
        owner[0].username = username;
        owner[0].password = password;
        owner[0].enrolled = true;
        store.cardByGuid(i.panGuid).status = "ACTIVE";
        store.issuance.remove(owner[0].userId);
        return Res.ok(new JsonObject()).header("Location", "/cards/" + i.panGuid).header(AUTH_CODE_HEADER, store.issueAuthCode(owner[0]));
    }
}
