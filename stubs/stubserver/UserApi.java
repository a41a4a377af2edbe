// Stand-in for: the app's user servers: user details (plain and enveloped), one-time codes (card owner
// verification and OTVC), enrolment and its form, forgot username, terms and card metadata, registration status, card prefix
// validation, event/crash logging, and the profile's contact changes (add a phone, a code to a new email or phone, a
// verification link to an added email and its opening, replace an email, check the code sent to a contact).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class UserApi {
    private final Store store;
    private final Envelope envelope;

    UserApi(Store store, Envelope envelope) {
        this.store = store;
        this.envelope = envelope;
    }

    void register(Routes r) {
        String user = "apps/{appId}/users/{userId}";
        String card = user + "/paymentInstruments/{panId}";
        r.add("GET", user + "/secure/v2", this::secureUser)
         .add("GET", user, this::userMap)
         .add("PUT", user, this::updateUser)
         .add("PATCH", user, this::updateUser)
         .add("POST", user, this::contactCode)
         .add("POST", user + "/phones", this::addPhone)
         .add("PUT", user + "/emails/{contactId}", this::replaceEmail)
         .add("POST", user + "/emails/{email}", this::emailCode)
         .add("GET", "emailVerification/{token}", this::openEmailLink)
         .add("GET", card + "/cardOwnerVerification", this::otpMethods)
         .add("POST", card + "/cardOwnerVerification/otpGeneration", this::otpGenerate)
         .add("PUT", card + "/cardOwnerVerification/otpValidation", this::otpValidate)
         .add("POST", "dps/contacts", this::stepUpContacts) // the in-app step-up (stepup7): the tails of its paths are
         .add("POST", "dps/otp", this::stepUpCode)           // hidden, the settings vsu_contacts_path and
         .add("POST", "dps/otp/verify", this::stepUpVerify)  // vsu_send_code_path name them ("/otp/verify" is the app's own)
         .add("POST", user + "/otvc/v2", this::otvcRequest)
         .add("PUT", user + "/otvc/v2", this::otpValidate)
         .add("GET", "apps/{appId}/paymentInstruments/{panId}/metaData", this::metaData)
         .add("GET", "apps/{appId}/terms", req -> Res.ok(array(store.seed.terms)))
         .add("POST", user + "/phones/{phoneGuid}/features/{featureCode}/acceptTerms", this::acceptTerms)
         .add("POST", user + "/features/{featureCode}/acceptTerms", this::acceptTerms)
         .add("POST", "apps/{appId}/enrollment/v2", this::enrol)
         .add("GET", "apps/{appId}/enrollment/config", req -> Res.ok(enrolForm()))
         .add("POST", "apps/{appId}/identities/v2", this::forgotUsername)
         .add("POST", "apps/{appId}/oauth2/token/idv", this::verifyContact)
         .add("GET", "apps/{appId}/users/{userGuid}/registrationStatus", this::registrationStatus)
         .add("POST", "apps/{appId}/resources/validation", this::validatePrefix)
         .add("POST", "apps/{appId}/vmcp/events", req -> logEvent(req, "event"))
         .add("POST", user + "/vmcp/events", req -> logEvent(req, "event"))
         .add("POST", "logging/logEvent", req -> logEvent(req, "crash"));
    }

    static JsonArray array(Iterable<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o);
        return a;
    }

    /** What a right code unlocks, by what it was sent for. */
    static void completeOtp(Store store, Store.User u, Store.Otp otp) {
        for (Store.Session s : store.sessions.values()) {
            if (!u.userId.equals(s.userId) || s.revoked) continue;
            if ("LOGIN".equals(otp.purpose) && "stepup".equals(s.scope)) s.scope = "user";
            if ("IDPROOF".equals(otp.purpose) && "idproof".equals(s.scope)) s.scope = "reset";
        }
        if ("CARD_OWNER".equals(otp.purpose)) u.cardOwnerVerified = true;
        Store.Contact c = otp.contactId == null ? null : store.contact(u, otp.contactId);
        if (c != null) c.verificationStatus = "VERIFIED";
    }

    /** VuserInfo {vuser} (enveloped): what the app's secure user data loaders read. */
    private Res secureUser(Req req) {
        JsonObject o = new JsonObject();
        o.add("vuser", Api.user(Api.pathUser(store, req)));
        return Res.ok(envelope.seal(o));
    }

    /** Map<String, Vuser>, keyed "user". */
    private Res userMap(Req req) {
        JsonObject o = new JsonObject();
        o.add("user", Api.user(Api.pathUser(store, req)));
        return Res.ok(o);
    }

    private Res updateUser(Req req) {
        Store.User u = Api.pathUser(store, req);
        if (req.body.isBlank() && "PATCH".equals(req.method)) { // contacts2.UserUpdater: the profile deletion, an empty-bodied call on the user (sent as PATCH)
            u.enrolled = false;   // the user can no longer sign in; the card holder may enrol again
            store.revokeAllOf(u.userId);
            return Res.noContent();
        }
        JsonObject b = envelope.open(req.json());
        if (b.has("vuser") && b.get("vuser").isJsonObject()) b = b.getAsJsonObject("vuser"); // UserProfileClient: VuserHolder
        if (b.has("firstName")) u.firstName = b.get("firstName").getAsString();
        if (b.has("middleName")) u.middleName = b.get("middleName").getAsString();
        if (b.has("lastName")) u.lastName = b.get("lastName").getAsString();
        if (b.has("locale")) u.locale = b.get("locale").getAsString();
        if (b.has("languageCode")) u.languageCode = b.get("languageCode").getAsString();
        if (b.has("countryCode")) u.countryCode = b.get("countryCode").getAsString();
        if (!b.has("locale") && (b.has("languageCode") || b.has("countryCode"))) u.locale = u.languageCode + "_" + u.countryCode; // the locale the app reads back
        return Res.ok(envelope.seal(Api.user(u)));
    }

    /** The user's contact of this type and value; a new one is added unverified (not primary). */
    private Store.Contact contactOf(Store.User u, String type, String value) {
        if (value == null || value.isBlank()) throw ApiError.badRequest("The contact is missing", "CONTACT_MISSING");
        for (Store.Contact c : u.contacts) {
            if (type.equals(c.contactType) && value.equalsIgnoreCase(c.contactValue)) return c;
        }
        Store.Contact c = new Store.Contact();
        c.contactId = store.newId("c");
        c.contactType = type;
        c.contactValue = value;
        c.contactPreference = "SECONDARY";
        c.verificationStatus = "UNVERIFIED";
        c.loginInd = false;
        c.notificationInd = true;
        u.contacts.add(c);
        return c;
    }

    /**
     * contacts2.EmailOtpRequest / PhoneVerificationService: VerificationRequest {contactType, eventType, guid = the new
     * address or number, otvcType} (plain, POST on the user): the contact joins the user's, unverified; a code goes to it,
     * or for EMAIL_VERIFICATION a link that verifies it when opened (openEmailLink).
     * A guid that is the id of one of the user's contacts (a new code for it, IdentityVerificationRepository) names that contact.
     */
    private Res contactCode(Req req) {
        Store.User u = Api.pathUser(store, req);
        JsonObject b = req.json();
        String type = Api.find(b, "contacttype");
        if (!"EMAIL".equals(type) && !"PHONE_NUMBER".equals(type)) throw ApiError.badRequest("Unknown contact type", "CONTACT_TYPE_INVALID");
        String guid = Api.find(b, "guid");
        Store.Contact known = guid == null ? null : store.contact(u, guid);
        Store.Contact c = known != null ? known : contactOf(u, type, guid);
        String event = Api.find(b, "eventtype");
        if (!"EMAIL_VERIFICATION".equals(event)) {
            store.issueOtp(u, event == null ? "OTVC" : event, c);
        } else { // the add-email form's: its verify screen (VerifyEmailFragment) takes no code, the user opens a mailed link
            String token = store.secret(16);
            store.emailLinks.put(token, c);
            store.outbox.add(c.contactValue + ": EMAIL_VERIFICATION link " + store.baseUrl + "emailVerification/" + token);
        }
        return Res.noContent();
    }

    /**
     * contacts2.IdentityService: VerificationTokenRequest {verificationValue = the code, contextKey = the contact's id}:
     * the code sent to the caller's contact; a right one verifies the contact, and the answer is the caller's token.
     */
    private Res verifyContact(Req req) {
        Store.Session s = Api.userSession(store, req);
        Store.User u = store.userById(s.userId);
        Store.Otp otp = store.checkOtp(u, Api.find(envelope.open(req.json()), "verificationvalue"));
        completeOtp(store, u, otp);
        return Res.ok(Api.token(store, s, "AUTHENTICATED"));
    }

    /** contacts2.PhoneNumberService: PhoneContactHolder {phoneNumber: {phoneNumber, loginInd}}: the number joins the user's, unverified; a code is texted to it. */
    private Res addPhone(Req req) {
        Store.User u = Api.pathUser(store, req);
        JsonElement holder = req.json().get("phoneNumber");
        store.issueOtp(u, "OTVC", contactOf(u, "PHONE_NUMBER", holder == null ? null : Api.find(holder, "phonenumber")));
        return Res.noContent();
    }

    /** contacts2.UpdateEmailRequest: EmailContactEntry {emailAddress, priorityType} (PUT): the email contact takes the new address, unverified. */
    private Res replaceEmail(Req req) {
        Store.User u = Api.pathUser(store, req);
        Store.Contact c = store.contact(u, req.p("contactId"));
        if (c == null || !"EMAIL".equals(c.contactType)) throw new ApiError(404, "CONTACT_NOT_FOUND", "Unknown contact", "CONTACT_NOT_FOUND");
        String email = Api.find(req.json(), "emailaddress");
        if (email == null || !email.contains("@")) throw ApiError.badRequest("Not an email address", "EMAIL_INVALID");
        c.contactValue = email;
        c.verificationStatus = "UNVERIFIED";
        return Res.noContent();
    }

    /** contacts2.EmailVerificationService: EmailContactEntry {priorityType} on …/emails/{address}: a code goes to that address. */
    private Res emailCode(Req req) {
        Store.User u = Api.pathUser(store, req);
        store.issueOtp(u, "EMAIL_VERIFICATION", contactOf(u, "EMAIL", req.p("email")));
        return Res.noContent();
    }

    /** The mailed link, opened: the address it was sent to is verified; a link works once. */
    private Res openEmailLink(Req req) {
        Store.Contact c = store.emailLinks.remove(req.p("token"));
        if (c == null) throw ApiError.notFound("Verification link");
        c.verificationStatus = "VERIFIED";
        return Res.noContent();
    }

    /** RequestOtpMethodsResponse: the user's verified contacts, masked. */
    private Res otpMethods(Req req) {
        Store.User u = Api.pathUser(store, req);
        Api.pathCard(store, req, u);
        JsonArray methods = new JsonArray();
        for (Store.Contact c : u.contacts) {
            if (!"EMAIL".equals(c.contactType) && !"PHONE_NUMBER".equals(c.contactType)) continue;
            JsonObject m = new JsonObject();
            m.addProperty("contactId", c.contactId);
            m.addProperty("contactType", c.contactType);
            m.addProperty("contactValue", Api.maskContact(c.contactValue));
            methods.add(m);
        }
        JsonObject o = new JsonObject();
        o.addProperty("cardOwnerVerificationEnabled", methods.size() > 0);
        o.add("cardOwnerVerificationMethods", methods);
        return Res.ok(o);
    }

    /** GenerateOtpRequestBody {otpRequestId = contact id}: a code goes to that contact. */
    private Res otpGenerate(Req req) {
        Store.User u = Api.pathUser(store, req);
        Api.pathCard(store, req, u);
        String contactId = Api.find(req.json(), "otprequestid", "contactid");
        Store.Contact to = contactId == null ? store.primaryContact(u, null) : store.contact(u, contactId);
        if (to == null) throw new ApiError(404, "CONTACT_NOT_FOUND", "Unknown contact", "CONTACT_NOT_FOUND");
        store.issueOtp(u, "CARD_OWNER", to);
        return Res.ok(new JsonObject());
    }

    /** The enveloped code is checked against the user's pending code. Step-up sessions may call it too. */
    private Res otpValidate(Req req) {
        Store.Session s = Api.session(store, req);
        if (s.userId == null) throw ApiError.unauthorized("No user behind this token");
        Store.User u = store.userById(s.userId);
        Store.User named = req.p("userId") == null ? u : store.userByPathId(req.p("userId"));
        if (named != u) throw new ApiError(403, "forbidden", "The token belongs to another user", "FORBIDDEN");
        String code = Api.find(envelope.open(req.json()), Api.CODE_KEYS);
        completeOtp(store, u, store.checkOtp(u, code));
        return Res.noContent();
    }

    /** The signed-in caller of an in-app step-up, whose card its payload names (the issuer's SDK payload: the card's id). */
    private Store.User stepUpUser(Req req, JsonObject body) {
        Store.User u = store.userById(Api.userSession(store, req).userId);
        store.card(u, Api.find(body, "encpayload"));
        return u;
    }

    /** OtpMethodsRequest {encPayload, eventType} (enveloped): the contacts to which a code can go. */
    private Res stepUpContacts(Req req) {
        Store.User u = stepUpUser(req, envelope.open(req.json()));
        JsonArray contacts = new JsonArray();
        for (Store.Contact c : u.contacts) {
            JsonObject m = new JsonObject();
            m.addProperty("contactType", c.contactType);
            m.addProperty("contactId", c.contactId);
            m.addProperty("contactValue", Api.maskContact(c.contactValue));
            m.addProperty("sendOTVCode", true);
            contacts.add(m);
        }
        JsonObject o = new JsonObject();
        o.add("cardOwnerVerificationContacts", contacts);
        return Res.ok(envelope.seal(o));
    }

    /** OtpGenerationRequest {nonce, contactId, locale, eventType} (enveloped): a code for the event goes to that contact. */
    private Res stepUpCode(Req req) {
        Store.User u = store.userById(Api.userSession(store, req).userId);
        JsonObject b = envelope.open(req.json());
        Store.Contact to = store.contact(u, Api.find(b, "contactid"));
        if (to == null) throw new ApiError(404, "CONTACT_NOT_FOUND", "Unknown contact", "CONTACT_NOT_FOUND");
        store.issueOtp(u, Api.find(b, "eventtype"), to);
        return Res.ok(new JsonObject());
    }

    /** OtpValidationRequest {nonce, otp, contactId, eventType, encPayload} (enveloped): the code sent for the step-up. */
    private Res stepUpVerify(Req req) {
        JsonObject b = envelope.open(req.json());
        Store.User u = stepUpUser(req, b);
        store.checkOtp(u, Api.find(b, "otp"));
        return Res.ok(new JsonObject());
    }

    /** VerificationRequest {contactType, eventType, guid}: a code goes to that contact (or the primary of the type). */
    private Res otvcRequest(Req req) {
        Store.Session s = Api.session(store, req);
        if (s.userId == null) throw ApiError.unauthorized("No user behind this token");
        Store.User u = store.userById(s.userId);
        JsonObject b = req.json();
        String guid = Api.find(b, "guid");
        Store.Contact to = guid == null ? null : store.contact(u, guid);
        if (to == null) to = store.primaryContact(u, Api.find(b, "contacttype"));
        if (to == null) throw new ApiError(404, "CONTACT_NOT_FOUND", "Unknown contact", "CONTACT_NOT_FOUND");
        String event = Api.find(b, "eventtype");
        String pending = store.otps.containsKey(u.userId) ? store.otps.get(u.userId).purpose : null;
        store.issueOtp(u, "stepup".equals(s.scope) ? "LOGIN" : pending != null ? pending : event == null ? "OTVC" : event, to);
        return Res.noContent();
    }

    private Res metaData(Req req) {
        Api.session(store, req);
        store.cardByGuid(req.p("panId"));
        return Res.ok(store.seed.metaData);
    }

    /** UserTermsHolder {userTermsAndConditionList: [{guid}]}: each must be a known document. */
    private Res acceptTerms(Req req) {
        Store.User u = Api.pathUser(store, req);
        JsonElement list = req.json().get("userTermsAndConditionList");
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().isEmpty()) {
            throw ApiError.badRequest("No terms to accept", "TERMS_MISSING");
        }
        for (JsonElement e : list.getAsJsonArray()) {
            String guid = Api.find(e, "guid", "termsguid", "id");
            boolean known = java.util.stream.Stream.concat(store.seed.terms.stream(), store.seed.featureTerms.stream())
                    .anyMatch(t -> t.get("guid").getAsString().equals(guid));
            if (!known) throw new ApiError(404, "TERMS_NOT_FOUND", "Unknown terms " + guid, "TERMS_NOT_FOUND");
            if (!u.acceptedTerms.contains(guid)) u.acceptedTerms.add(guid);
        }
        return Res.ok(new JsonObject());
    }

    /**
     * Enrolment. With a card (the card details' enrolment): its number, CVV and expiry must match an issued card of a not
     * yet enrolled holder, who takes the username and password. Without one (the app's own enrolment form: username,
     * password, e-mail contact and the terms accepted): a new user. The answer names the user (Location) and carries a
     * one-time code for the user's token (X-AUTH-CODE).
     */
    private Res enrol(Req req) {
        JsonObject b = envelope.open(req.json());
        String username = Api.find(b, Api.USERNAME_KEYS);
        String password = Api.find(b, "password", "passcode", "pwd");
        if (username == null || password == null) throw ApiError.badRequest("Username and password are required", "CREDENTIALS_MISSING");
        if (store.userByUsername(username) != null) throw new ApiError(409, "USERNAME_TAKEN", "Username is taken", "USERNAME_TAKEN");
        if (password.length() < 8) throw ApiError.badRequest("Password must have at least 8 characters", "PASSWORD_POLICY");
        String pan = Api.digits(Api.find(b, Api.PAN_KEYS));
        Store.User holder;
        String email = Api.find(b, "email", "emailaddress", "contactvalue");
        if (pan == null || pan.isEmpty()) {
            if (email == null || store.userByContact(email) != null) throw new ApiError(409, "EMAIL_TAKEN", "E-mail is missing or taken", "EMAIL_TAKEN");
            holder = new Store.User();
            holder.userId = store.newId("u");
            holder.firstName = Api.find(b, "firstname");
            holder.lastName = Api.find(b, "lastname");
            store.seed.users.add(holder);
        } else {
            holder = store.ownerOfPan(pan);
            if (holder == null) throw new ApiError(404, "CARD_NOT_FOUND", "Card is not known", "CARD_NOT_FOUND");
            Store.Card card = holder.cards.stream().filter(c -> c.pan.equals(pan)).findFirst().orElseThrow();
            if (holder.enrolled) throw new ApiError(409, "ALREADY_ENROLLED", "Card is already enrolled", "ALREADY_ENROLLED");
            String cvv = Api.find(b, Api.CVV_KEYS);
            String expiry = Api.digits(Api.find(b, Api.EXPIRY_KEYS));
            if (cvv != null && !cvv.equals(card.cvv) || expiry != null && !expiry.isEmpty() && !expiry.equals(card.expiry)) {
                throw new ApiError(400, "CARD_VERIFICATION_FAILED", "Card details do not match", "CARD_VERIFICATION_FAILED");
            }
        }
        holder.username = username;
        holder.password = password;
        holder.enrolled = true;
        if (email != null && store.userByContact(email) == null) {
            Store.Contact c = new Store.Contact();
            c.contactId = store.newId("c");
            c.contactType = "EMAIL";
            c.contactValue = email;
            c.contactPreference = "PRIMARY";
            c.verificationStatus = "UNVERIFIED";
            c.loginInd = true;
            c.notificationInd = true;
            holder.contacts.forEach(x -> { if ("EMAIL".equals(x.contactType)) x.contactPreference = "SECONDARY"; });
            holder.contacts.add(c);
        }
        if (b.has("termsAcceptance")) {
            for (JsonElement t : b.getAsJsonObject("termsAcceptance").getAsJsonArray("termsGUIDs")) {
                String guid = Api.find(t, "guid");
                if (guid != null && !holder.acceptedTerms.contains(guid)) holder.acceptedTerms.add(guid);
            }
        }
        store.outbox.add(holder.username + ": enrolled");
        return Res.ok(new JsonObject()).header("Location", "/users/" + holder.userId).header("X-AUTH-CODE", store.issueAuthCode(holder));
    }

    /**
     * The form of the app's own enrolment (BffConfig): its screens, their fields and the terms to accept. The app asks
     * for each screen, and for the terms' group and list, by names that it hides and that come out empty: each stands
     * under "". Every field is required (a rule that refuses it empty, with its message); the password takes at least 8
     * characters, as the enrolment checks.
     */
    private JsonObject enrolForm() {
        JsonObject fields = new JsonObject();
        for (String name : new String[] {"firstName", "lastName", "email", "userName", "password", "otp", ""}) {
            JsonObject f = new JsonObject();
            f.addProperty("realtime", false);
            f.addProperty("required", true);
            f.addProperty("title", name);
            JsonArray vs = new JsonArray();
            vs.add(regex(".+", "This field is required"));
            if (name.equals("password")) vs.add(regex(".{8,}", "Password must have at least 8 characters"));
            f.add("validations", vs);
            fields.add(name, f);
        }
        JsonArray guids = new JsonArray();
        for (JsonObject term : store.seed.terms) {
            JsonObject g = new JsonObject();
            g.addProperty("guid", term.get("guid").getAsString());
            guids.add(g);
        }
        JsonObject list = new JsonObject();
        list.add("", guids);
        JsonObject group = new JsonObject();
        group.add("", list);
        JsonObject screen = new JsonObject();
        screen.add("fields", fields);
        screen.add("guids", group);
        JsonObject screens = new JsonObject();
        screens.add("", screen);
        JsonObject o = new JsonObject();
        o.add("screens", screens);
        return o;
    }

    private static JsonObject regex(String pattern, String message) {
        JsonObject v = new JsonObject();
        v.addProperty("type", "REGEX");
        v.addProperty("pattern", java.util.Base64.getEncoder().encodeToString(pattern.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        v.addProperty("message", message);
        v.addProperty("messageMode", "ERROR");
        return v;
    }

    /** ContactDetails {contactDetail, email} or ForgotUsernameRequest {emailAddress, phoneNumber}: the username is sent to that contact. */
    private Res forgotUsername(Req req) {
        String value = Api.find(envelope.open(req.json()), "contactdetail", "contactvalue", "email", "phonenumber", "emailaddress");
        Store.User u = store.userByContact(value);
        if (u == null || !u.enrolled) throw new ApiError(404, "USER_NOT_FOUND", "No user has this contact", "USER_NOT_FOUND");
        store.outbox.add(value + ": your username is " + u.username);
        return Res.noContent();
    }

    /** RegistrationStatus {paymentInstruments: [{guid, productType, isRegistered}]} */
    private Res registrationStatus(Req req) {
        Store.User u = Api.pathUser(store, req);
        JsonArray list = new JsonArray();
        for (Store.Card c : u.cards) {
            JsonObject o = new JsonObject();
            o.addProperty("guid", c.panGuid);
            o.addProperty("productType", c.productType);
            o.addProperty("isRegistered", "ACTIVE".equals(c.status));
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("paymentInstruments", list);
        return Res.ok(o);
    }

    /** ResourceItem {resourceType, resourceValue}: the card number prefix must belong to an issued card. */
    private Res validatePrefix(Req req) {
        String prefix = Api.digits(Api.find(req.json(), "resourcevalue", "cardnumber", "storedresourcevalue")); // cardNumber: card activation's
        // check; storedResourceValue: card eligibility's (cards2.VerifyCardRequest2)
        if (prefix == null || prefix.length() < 6) throw ApiError.badRequest("Prefix needs six digits", "INVALID_PREFIX");
        for (Store.User u : store.seed.users) {
            for (Store.Card c : u.cards) {
                if (c.pan.startsWith(prefix.substring(0, 6))) return Res.noContent();
            }
        }
        throw new ApiError(400, "UNSUPPORTED_CARD", "Card is not issued by this issuer", "UNSUPPORTED_CARD");
    }

    private Res logEvent(Req req, String kind) {
        JsonObject e = req.json();
        e.addProperty("_kind", kind);
        store.events.add(e);
        return "crash".equals(kind) ? Res.ok(new JsonObject()) : Res.noContent();
    }
}
