package fenlatra.dto;

import java.util.List;
import java.util.Map;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.hibernate.validator.constraints.NotBlank;

import lombok.Data;

/**
 * The Class ContractDataDto.
 * 
 */
@Data
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class ContractDataDto {
    
    /** The id requisition client. */
    @NotBlank(message = "fad.requisition.empty")
    private String idRequisitionClient;
    
    /** The contract name. */
    @NotBlank(message = "fad.contract.name.required")
    private String contractName;
    
    /** The cnsf. */
    private String cnsf;
        
    /** The current version. */
    @NotNull(message = "fad.current.version.empty")
    private Integer currentVersion;
    
    /** The date contract requisition. */
    @NotBlank(message = "fad.requisition.date.required")
    private String dateContractRequisition;
    
    /** The signers. */
    @Size(min = 1, message = "fad.signers.size.err")
    private List<SignerDto> signers;
    
    /** The certificate. */
    @Valid
    @NotNull(message = "fad.cert.section.not.found")
    private CertificateDto certificate;
    
    /** The id company. */
    @NotBlank(message = "fad.id.company.required")
    private String idCompany;
    
    /** The name company. */
    @NotBlank(message = "fad.company.name.required")
    private String nameCompany;
    
    /** The id requisition. */
    @NotBlank(message = "fad.requisition.date.required")
    private String idRequisition;
    
    /** The type change. */
    private String typeChange;
    
    /** The owner name. */
    private String ownerName;
    
    /** The validity. */
    private String validity;
    
    /** The acceptance legend. */
    private String acceptanceLegend;
    
    /** The id document. */
    private String idDocument;
    
    /** The acceptance video not required. */
    private Boolean acceptanceVideoNotRequired;
    
    /** The localization not required. */
    private Boolean localizationNotRequired;
    
    /** The related processes. */
    private List<FadProcessFlowDto> relatedProcesses;
    
    /** The is short path. */
    private boolean isShortPath;
    
    /** The client UI. */
    private String clientUI;
    
    /** The is single signer data. */
    private boolean isSingleSignerData;
    
    /**
     * The extra info map is written to and read from XML through MapPropertiesAdapter. Field
     * access is set on the class, so the annotation takes effect here on the field. No constraint
     * applies, so null or empty passes validation.
     */
    @XmlJavaTypeAdapter(MapPropertiesAdapter.class)
    private Map<String, String> extraInfo;
    
    /**
     * Unlike currentVersion, this Integer has no NotNull check, so a missing value stays null.
     */
    private Integer idType;
    
    private String idBuro;
    
    /**
     * A primitive boolean cannot be null. When the input omits it, it defaults to false, unlike
     * the Boolean flags above.
     */
    private boolean signOnWeb;
    
    /**
     * This also defaults to false when absent. Lombok's Data generates isSignExpress() for it.
     */
    private boolean signExpress;
    
    /**
     * This and the fields below carry no constraints, so they may be null or blank.
     */
    private String signatureType;
    
    private String language;
    
    private String sourceSystem;
    
    private String processId;
    
}
