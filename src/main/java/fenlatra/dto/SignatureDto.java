/*
 * Holds a signer type, page, document number, four position values and two center values as
 * strings, plus two Boolean flags and a list of SignerFieldDto entries, and binds them to XML
 * through JAXB. Bean Validation annotations mark which values must be present, each with a message
 * key that a validator reports when a check fails; this class never runs the checks itself. equals
 * and hashCode cover every field, including the list. toString prints every field except the list.
 */
package fenlatra.dto;

import java.util.List;

import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;

import org.hibernate.validator.constraints.NotBlank;

/**
 * Without a name, the JAXB root element defaults to the class name with its first letter lowered,
 * signatureDto.
 */
@XmlRootElement
public class SignatureDto {

    /**
     * NotBlank rejects null, empty and whitespace-only strings. The message is given without
     * braces, so a violation reports this key string as written rather than looking up text.
     */
    @NotBlank(message = "fad.signer.type.empty")
    private String signerType;

    /**
     * The page is kept as a string, so only its presence is checked here; a non-numeric or
     * out-of-range page still passes this validation.
     */
    @NotBlank(message = "fad.page.required")
    private String page;

    /**
     * documentNumber, centerX and centerY carry no constraint, so they may still be null or blank
     * after validation succeeds.
     */
    private String documentNumber;

    /**
     * Each of the four position values must be non-blank, but this class checks neither their
     * numeric form nor how X1 relates to X2 or Y1 to Y2.
     */
    @NotBlank(message = "fad.x1.point.required")
    private String positionX1;

    @NotBlank(message = "fad.x2.point.required")
    private String positionX2;

    @NotBlank(message = "fad.y1.point.required")
    private String positionY1;

    @NotBlank(message = "fad.y2.point.required")
    private String positionY2;

    private String centerX;

    private String centerY;

    /**
     * Declared as Boolean rather than boolean, so a missing value stays null, and equals treats
     * null as different from false.
     */
    private Boolean optional;

    /**
     * The same NotNull rule and key also sit on getChecked and on the setChecked parameter. The
     * field and the getter are each validated as constraints on the property, and the parameter
     * constraint only takes effect when method validation is in use.
     */
    @NotNull(message = "fad.sign.checked.required")
    private Boolean checked;

    /**
     * Starts as null rather than an empty list, so callers of getFields must handle null. The
     * setter stores the given list reference, so later changes to that list show up here and in
     * equals and hashCode.
     */
    private List<SignerFieldDto> fields = null;

    /**
     * Builds a multi-line text: a tab-indented header, then one tab-prefixed name: value line per
     * scalar field, then a trailing newline. The fields list is not included.
     */
    @Override
    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("\t\t[SignatureDto]");
        stringBuilder.append("\n\tsignerType: " + signerType);
        stringBuilder.append("\n\tpage: " + page);
        stringBuilder.append("\n\tdocumentNumber: " + documentNumber);
        stringBuilder.append("\n\tpositionX1: " + positionX1);
        stringBuilder.append("\n\tpositionX2: " + positionX2);
        stringBuilder.append("\n\tpositionY1: " + positionY1);
        stringBuilder.append("\n\tpositionY2: " + positionY2);
        stringBuilder.append("\n\tcenterX: " + centerX);
        stringBuilder.append("\n\tcenterY: " + centerY);
        stringBuilder.append("\n\toptional: " + optional);
        stringBuilder.append("\n\tchecked: " + checked);
        stringBuilder.append("\n");
        return stringBuilder.toString();
    }

    public String getSignerType() {
        return signerType;
    }

    public String getPage() {
        return page;
    }

    public String getDocumentNumber() {
        return documentNumber;
    }

    public String getPositionX1() {
        return positionX1;
    }

    public String getPositionX2() {
        return positionX2;
    }

    public String getPositionY1() {
        return positionY1;
    }

    public String getPositionY2() {
        return positionY2;
    }

    public String getCenterX() {
        return centerX;
    }

    public String getCenterY() {
        return centerY;
    }

    public Boolean getOptional() {
        return optional;
    }

    @NotNull(message = "fad.sign.checked.required")
    public Boolean getChecked() {
        return checked;
    }

    public List<SignerFieldDto> getFields() {
        return fields;
    }

    public void setSignerType(String signerType) {
        this.signerType = signerType;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setDocumentNumber(String documentNumber) {
        this.documentNumber = documentNumber;
    }

    public void setPositionX1(String positionX1) {
        this.positionX1 = positionX1;
    }

    public void setPositionX2(String positionX2) {
        this.positionX2 = positionX2;
    }

    public void setPositionY1(String positionY1) {
        this.positionY1 = positionY1;
    }

    public void setPositionY2(String positionY2) {
        this.positionY2 = positionY2;
    }

    public void setCenterX(String centerX) {
        this.centerX = centerX;
    }

    public void setCenterY(String centerY) {
        this.centerY = centerY;
    }

    public void setOptional(Boolean optional) {
        this.optional = optional;
    }

    public void setChecked(@NotNull(message = "fad.sign.checked.required") Boolean checked) {
        this.checked = checked;
    }

    public void setFields(List<SignerFieldDto> fields) {
        this.fields = fields;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof SignatureDto)) return false;
        final SignatureDto other = (SignatureDto) o;
        // Asking the other object through canEqual keeps equality symmetric if a subclass
        // overrides canEqual to refuse base instances.
        if (!other.canEqual(this)) return false;
        final Object this$optional = this.getOptional();
        final Object other$optional = other.getOptional();
        if (this$optional == null ? other$optional != null : !this$optional.equals(other$optional)) return false;
        final Object this$checked = this.getChecked();
        final Object other$checked = other.getChecked();
        if (this$checked == null ? other$checked != null : !this$checked.equals(other$checked)) return false;
        final Object this$signerType = this.getSignerType();
        final Object other$signerType = other.getSignerType();
        if (this$signerType == null ? other$signerType != null : !this$signerType.equals(other$signerType))
            return false;
        final Object this$page = this.getPage();
        final Object other$page = other.getPage();
        if (this$page == null ? other$page != null : !this$page.equals(other$page)) return false;
        final Object this$documentNumber = this.getDocumentNumber();
        final Object other$documentNumber = other.getDocumentNumber();
        if (this$documentNumber == null ? other$documentNumber != null : !this$documentNumber.equals(other$documentNumber))
            return false;
        final Object this$positionX1 = this.getPositionX1();
        final Object other$positionX1 = other.getPositionX1();
        if (this$positionX1 == null ? other$positionX1 != null : !this$positionX1.equals(other$positionX1))
            return false;
        final Object this$positionX2 = this.getPositionX2();
        final Object other$positionX2 = other.getPositionX2();
        if (this$positionX2 == null ? other$positionX2 != null : !this$positionX2.equals(other$positionX2))
            return false;
        final Object this$positionY1 = this.getPositionY1();
        final Object other$positionY1 = other.getPositionY1();
        if (this$positionY1 == null ? other$positionY1 != null : !this$positionY1.equals(other$positionY1))
            return false;
        final Object this$positionY2 = this.getPositionY2();
        final Object other$positionY2 = other.getPositionY2();
        if (this$positionY2 == null ? other$positionY2 != null : !this$positionY2.equals(other$positionY2))
            return false;
        final Object this$centerX = this.getCenterX();
        final Object other$centerX = other.getCenterX();
        if (this$centerX == null ? other$centerX != null : !this$centerX.equals(other$centerX)) return false;
        final Object this$centerY = this.getCenterY();
        final Object other$centerY = other.getCenterY();
        if (this$centerY == null ? other$centerY != null : !this$centerY.equals(other$centerY)) return false;
        final Object this$fields = this.getFields();
        final Object other$fields = other.getFields();
        if (this$fields == null ? other$fields != null : !this$fields.equals(other$fields)) return false;
        return true;
    }

    /**
     * Accepts any SignatureDto or subclass instance; a subclass that adds state can override it so
     * that equals no longer matches plain instances.
     */
    protected boolean canEqual(Object other) {
        return other instanceof SignatureDto;
    }

    /**
     * Uses the same field order as equals, multiplying the running value by 59 and adding each
     * field's hash, or 43 for null. With optional null and checked true, the first two steps give
     * 1*59+43=102, then 102*59+1231=7249, since Boolean.TRUE hashes to 1231. The list's hash comes
     * from its elements, so changing that list changes this value while the object sits in a
     * hash-based collection.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $optional = this.getOptional();
        result = result * PRIME + ($optional == null ? 43 : $optional.hashCode());
        final Object $checked = this.getChecked();
        result = result * PRIME + ($checked == null ? 43 : $checked.hashCode());
        final Object $signerType = this.getSignerType();
        result = result * PRIME + ($signerType == null ? 43 : $signerType.hashCode());
        final Object $page = this.getPage();
        result = result * PRIME + ($page == null ? 43 : $page.hashCode());
        final Object $documentNumber = this.getDocumentNumber();
        result = result * PRIME + ($documentNumber == null ? 43 : $documentNumber.hashCode());
        final Object $positionX1 = this.getPositionX1();
        result = result * PRIME + ($positionX1 == null ? 43 : $positionX1.hashCode());
        final Object $positionX2 = this.getPositionX2();
        result = result * PRIME + ($positionX2 == null ? 43 : $positionX2.hashCode());
        final Object $positionY1 = this.getPositionY1();
        result = result * PRIME + ($positionY1 == null ? 43 : $positionY1.hashCode());
        final Object $positionY2 = this.getPositionY2();
        result = result * PRIME + ($positionY2 == null ? 43 : $positionY2.hashCode());
        final Object $centerX = this.getCenterX();
        result = result * PRIME + ($centerX == null ? 43 : $centerX.hashCode());
        final Object $centerY = this.getCenterY();
        result = result * PRIME + ($centerY == null ? 43 : $centerY.hashCode());
        final Object $fields = this.getFields();
        result = result * PRIME + ($fields == null ? 43 : $fields.hashCode());
        return result;
    }
}
