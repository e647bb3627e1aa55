/*
 * Carries one signer's data for a signing request: identity, contact details, authentication, the
 * signatures they must place, and flags for notifications and identity checks. Bean Validation
 * rejects a signer missing authentication data or type, name, mail, order or signed status, or
 * with an empty signature list. Lombok generates the remaining accessors, equals, hashCode and
 * toString, while the hand-written accessors trim whitespace on both read and write.
 */
package fenlatra.dto;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.NotBlank;

import lombok.Data;
import lombok.RequiredArgsConstructor;
import lombok.ToString;

/**
 * With no final or non-null fields, the required-args constructor takes no arguments; Lombok keeps
 * the accessors written below instead of generating its own.
 */
@Data
@ToString
@RequiredArgsConstructor
public class SignerDto {

    @NotBlank(message = "fad.authentication.data.required")
    private String authenticationData;

    @NotBlank(message = "fad.authentication.type.required")
    private String authenticationType;

    /**
     * A null list passes the size check; only an empty one fails, and each element is validated in
     * turn.
     */
    @Size(min = 1, message = "fad.signature.min.err")
    @Valid
    private List<SignatureDto> signatures;

    @NotBlank(message = "fad.signer.name.empty")
    private String signerName;

    private String dateSignRequisition;
    private String dateSignRequisitionServer;

    private String dateRejectRequisition;

    private String dateRejectRequisitionServer;
    private String datePrivacyNoteRead;

    private Boolean checkPrivacyNotice;

    @NotNull(message = "fad.signer.order.empty")
    private Integer order;

    @NotNull(message = "fad.signer.signed.empty")
    private Boolean signed;

    @NotBlank(message = "fad.signer.email.empty")
    private String mail;

    private String phone;
    private String countryCode;

    private String mailCompany;

    private DeviceDto deviceDto;

    private Geolocation geolocation;

    private List<String> emails;

    private Boolean sendPushNotification;
    private Boolean sendSMSNotification;
    private Boolean inePictureFront;
    private Boolean inePictureBack;
    private Boolean compareIneSelfie;
    private Boolean compareSelfieProof;
    private Double minCompareDocSelfie;

    private String signerID;
    private String signDevicePhone;

    private String signDeviceCountryCode;

    private String status;

    private List<SignerFieldDto> fields;

    /**
     * Primitive, so it defaults to 0 and is never absent, unlike the Boolean flags, which may be
     * null.
     */
    private int idType;

    private String documentKey;

    private Map<String, String> document;

    private boolean userRejectDocument;
    private FadProcessFlowDto relatedProcesses;
    private Boolean acceptanceVideoNotRequired;
    private String acceptanceLegend;
    private String urlSignerRedirect;
    private Boolean videoSignIsNotRequired;
    private List<PdfLabel> pdfLabels;

    public String getAuthenticationData() {
        return Objects.nonNull(authenticationData) ? authenticationData.trim() : null;
    }

    public void setAuthenticationData(String authenticationData) {
        this.authenticationData = Objects.nonNull(authenticationData) ? authenticationData.trim() : null;
    }

    public String getMail() {
        return Objects.nonNull(mail) ? mail.trim() : null;
    }

    public void setMail(String mail) {
        this.mail = Objects.nonNull(mail) ? mail.trim() : null;
    }

    public String getPhone() {
        return Objects.nonNull(phone) ? phone.trim() : null;
    }

    public void setPhone(String phone) {
        this.phone = Objects.nonNull(phone) ? phone.trim() : null;
    }
}
