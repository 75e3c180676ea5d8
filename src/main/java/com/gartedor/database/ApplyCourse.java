/*
 * ORMLite row linking an applicant id to a course id; Id is generated on insert.
 */
package com.gartedor.database;

import com.j256.ormlite.field.DatabaseField;

public class ApplyCourse {
	@DatabaseField(generatedId = true)
	int Id;
	@DatabaseField
	int ApplicantId;
	@DatabaseField
	int CourseId;
	
	public ApplyCourse(){}
	
	public ApplyCourse(int applicantId,int courseId)
	{
		ApplicantId = applicantId;
		CourseId = courseId;
	}
}
