/*
 * Describes a subject: an id, an entity, an alias, a visit timestamp and an array of probe
 * entries, with keys mapped for Gson. Code creates it through Builder, which collects the id and
 * probes in order. The constructor then copies those into the record and turns the probe list into
 * an array. toString hands the object to JsonUtil.dispatch, the same way AuthData does.
 */
package com.pelvinex.android.common.rest.model.common;

import com.google.gson.annotations.SerializedName;
import com.pelvinex.android.vdca.app.serialization.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SubjectRecord implements Serializable {

	@SerializedName("subject_id")
	private String subjectId;
	@SerializedName("subject_entity")
	private String subjectEntity;
	@SerializedName("visited_on")
	private Long visitedOn;
	@SerializedName("subject_alias")
	private String subjectAlias;

	@SerializedName("probes")
	private ProbeInfo[] probes;

	public String getSubjectId() {
		return this.subjectId;
	}

	public String getSubjectEntity() {
		return this.subjectEntity;
	}

	public Long getVisitedOn() {
		return this.visitedOn;
	}

	/**
	 * visitedOn is the only field with a setter, so it is the only one callers can change after
	 * the record is built.
	 */
	public void setVisitedOn(Long visitedOn) {
		this.visitedOn = visitedOn;
	}

	public ProbeInfo[] getProbes() {
		return this.probes;
	}

	/**
	 * Copies only subjectId and probes; subjectEntity, subjectAlias and visitedOn stay null unless
	 * Gson fills them or setVisitedOn is called.
	 */
	SubjectRecord(Builder builder) {
		this.subjectId = builder.subjectId;

		// The array is sized to the list, so a builder with no probes gives an empty array rather
		// than null.
		this.probes = (ProbeInfo[]) builder.probes
				.toArray(new ProbeInfo[builder.probes.size()]);
	}

	public static final class Builder {

		String subjectId;

		List<ProbeInfo> probes;

		public Builder() {
			// Starts with an empty list so addProbe and the constructor's toArray never see null.
			this.probes = new ArrayList();
		}

		public SubjectRecord.Builder setSubjectId(String id) {
			this.subjectId = id;
			return this;
		}

		public SubjectRecord.Builder addProbe(ProbeInfo probe) {
			// Probes keep the order they were added in, and duplicates are kept.
			this.probes.add(probe);
			return this;
		}

		public SubjectRecord build() {

			return new SubjectRecord(this);
		}
	}

	@Override
	public String toString() {
		return (String) JsonUtil.dispatch(new Object[]{this}, 2127960982, -2127960982,
				(int) System.currentTimeMillis());
	}
}
